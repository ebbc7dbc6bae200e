/*
 * Shows the store list as a two-column grid of courses. onCreate first asks comHelper to download
 * the common documents, then loads storelist.xml into appbeanList and hands that same list to
 * ShowcourseAdater. The static scontext exposes this activity to the adapter, which reads it in
 * its constructor and later uses it to finish this screen after a choice. onDestroy clears it so
 * the field does not hold the activity after it closes.
 */
package cn.ralbelio.pepeng;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;

public class SelectCourseActivity extends AppCompatActivity {
    public static Context scontext;
    private ImageButton back_button;
    private XStream xstream;
    private RecyclerView recyclerView;
    private ShowcourseAdater mAdapter;
    private comHelper comhelper;
    private DividerItemDecoration divider;
    private ralbelioBean result;
    private String titletext,filenamexml;
    private List<ralbelioBean.appbean> appbeanList;
    private int position,itype;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_showcourse);
	// Must be set before the adapter is constructed below, because the adapter copies scontext in
	// its constructor.
	scontext=this;
	comhelper=new comHelper();
    //先下载文档基础所包含的文件
    comhelper.downloadCommondocuments(this);
    getSupportActionBar().hide();
    back_button=findViewById(R.id.selectcourse_back_button);
	back_button.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View p1)
		{
			finish();
		}
	});
	
	//全屏，取消通知栏
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    //设置绑定的数据
	appbeanList =new ArrayList<>();
	// The list is filled before the adapter is created, so the grid shows every entry on first
	// layout without a change notice.
	initData("storelist.xml");
	
	GridLayoutManager layoutManager=new GridLayoutManager(this,2);
	
	mAdapter = new ShowcourseAdater(appbeanList);
				
	divider=new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
	
	divider.setDrawable(getResources().getDrawable(R.drawable.divider_gray,null));
	
	recyclerView = findViewById(R.id.grid_view);
	recyclerView.setHasFixedSize(true);
	
	recyclerView.setLayoutManager(layoutManager);
	
	recyclerView.setAdapter(mAdapter);
	recyclerView.setSelected(false);
	
  }
  
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    scontext = null;
  }

  private void initData(String selectxmlstr) {
	// Clearing first makes a repeated call replace the entries rather than append to them. The
	// adapter keeps a reference to this same list object.
	appbeanList.clear();
	List<ralbelioBean.appbean> docList =comhelper.openXmltoList(selectxmlstr); 
	for(ralbelioBean.appbean bean: docList){
		appbeanList.add(bean);
	}
}

}
