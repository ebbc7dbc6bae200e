/*
 * Binds store entries to grid cells and acts on a tapped entry. Each cell shows a cover, a badge
 * and the name. The constructor captures the static contexts of FullscreenActivity and
 * SelectCourseActivity, and taps cast and use them, so both activities must be live. A tap records
 * the position, redraws all rows and dispatches on the entry's CFBundleURLSchemes value. Web
 * links, market and social sharing go through comHelper, currplay opens a view in
 * FullscreenActivity, and several schemes do nothing. Any other value closes the course screen and
 * switches the main menu to that entry's XML file.
 */
package cn.ralbelio.pepeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ShowcourseAdater extends RecyclerView.Adapter{
    private static final String TAG = ShowcourseAdater.class.getSimpleName();
    private List<ralbelioBean.appbean> list;
    private Context mContext;
    private Context sContext;
    /**
     * Index of the last tapped row. It starts at 0 and is updated on each tap.
     */
    private int thisPosition=0;
    private OnRecyclerViewListener onRecyclerViewListener; 
	private comHelper comhelper;
	
    public ShowcourseAdater(List<ralbelioBean.appbean> list) {
        this.list = list;
        // Both contexts are copied once here, so clearing the static fields later does not change
        // what this adapter refers to.
        this.mContext = FullscreenActivity.fcontext;
        this.sContext = SelectCourseActivity.scontext;
		comhelper=new comHelper();
    }

    public int getThisPosition() {
        return this.thisPosition;
    }
	public void setThisPosition(int p) {
        this.thisPosition = p;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own size params, so full-width,
        // wrap-height params are set on the next line.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.showcourse_adater, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final menuListViewHolder mh= new menuListViewHolder(rootView);
        mh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mh.getAdapterPosition();
                // A tap before the grid is laid out again after a change has no row.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final ralbelioBean.appbean fbean=list.get(position);
                setThisPosition(position);
                // Redraws every row after the position changes, not only the tapped one.
                notifyDataSetChanged();
                switch (fbean.getCFBundleURLSchemes()){
					case "http":   //网页
						comhelper.openWebsite(fbean.getCFBundleURLName());
						break;
					case "download":  //下载
						break;
					case "currplay":
						((FullscreenActivity)mContext).openView(true,5,fbean.getCFBundleURLName(),fbean.getAppname());
						break;
					case  "like":  //收藏
						break;
					case "historyplaylist":
						break;
					case "market":
						comhelper.goToMarket(mContext.getPackageName());
						break;
					case "opensocial":
						comhelper.openSocial(fbean.getNote() +": "+ fbean.getCFBundleURLName());
						break;		
					case "manage":
						break;
					// Any unlisted scheme is treated as a course. The selection screen closes, the
					// main screen loads the entry's URL name plus ".xml" as its menu, and that
					// file is saved as the default together with the entry's name, price and
					// version.
					default:
				    	((SelectCourseActivity) sContext).finish();
					    ((FullscreenActivity)mContext).changeMenu(fbean.getCFBundleURLName()+".xml",fbean.getAppname());//更换
					    ((FullscreenActivity)mContext).save_default_setting(fbean.getCFBundleURLName()+".xml",fbean.getAppname(),fbean.getPrice(),fbean.getVersion());
				}

            }
        });

        return mh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        menuListViewHolder menuholder = ((menuListViewHolder) holder);
		menuholder.position = position;
        ralbelioBean.appbean fbean = list.get(position);
		// Builds a new helper on each bind. The cover lookup works as in PayActivity: "id" plus
		// the Appleid names a bundled drawable if one exists, otherwise a PNG bitmap.
		comHelper comhelper=new comHelper();
		////设置书本封面
		String imageName="id"+fbean.getAppleid();
		int pngid=comhelper.getResourcesIdByName(imageName);
		if(pngid>0){
			   menuholder.imageView.setImageResource(pngid);
		   }else{
			   Bitmap icon=comhelper.getImagetoBitmap(imageName+".png");
			   menuholder.imageView.setImageBitmap(icon);
		   }
        ////////////////判断如果 assets 中已有该文件，topimageView 显示
		if(comhelper.isFileExistsInAssets(fbean.getCFBundleURLName().trim()+".xml")){	
				menuholder.topimageView.setVisibility(View.VISIBLE);
				menuholder.topimageView.setTag("gotoopen");
			if(comhelper.getStrbykey("curr_payid").trim().equals(fbean.getPrice().trim())){
				menuholder.topimageView.setImageResource(comhelper.getResourcesIdByName("check_badge"));
            }else{
				menuholder.topimageView.setVisibility(View.GONE);}
        }else{   
			menuholder.topimageView.setVisibility(View.VISIBLE);
			menuholder.topimageView.setImageResource(comhelper.getResourcesIdByName("idcandownload"));
           }
        ////////////显示已经购买
        String price=fbean.getPrice();
        // The price field serves as the purchase key. When comHelper reports it purchased, "已购" is
        // appended to the name, so "Book" becomes "Book已购".
        String appname=comhelper.isPurchased(price)?(fbean.getAppname()+"已购"):fbean.getAppname();
        menuholder.name.setText(appname);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the cell's views once and sets its background to white when the holder is created.
     */
    static class menuListViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public TextView name;
        public ImageView topimageView;
        public TextView note;
        public int position;
        public menuListViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.imageView = rootView.findViewById(R.id.showcourse_adater_imageView);
			this.topimageView = rootView.findViewById(R.id.showcourse_adater_imageView_top);
            this.name = rootView.findViewById(R.id.showcourse_adater_name);
            this.note = rootView.findViewById(R.id.showcourse_adater_note);
			this.rootView.setBackgroundColor(Color.WHITE);
			
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }
}
