/*
 * Runs the main screen of a reader: a RecyclerView list filled from an XML file through comHelper,
 * and a page view that shows one page image with tappable hotspots, each of which plays an MP3 and
 * shows its text. itype records which screen is shown, and the pre1_ and pre5_ fields remember
 * what the back button returns to. openView switches lists and openThePageView builds a page.
 * While the autoplay view's tag is "YES", the playback methods chain through the MediaPlayer
 * completion listener. Sizes from the XML are in pixels of a 768-wide design and are divided by
 * scale to fit the screen.
 */
package cn.ralbelio.pepeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FullscreenActivity extends AppCompatActivity {

    /**
     * Debug output is on for this activity; LogUtil decides when it actually writes.
     */
    LogUtil Log = new LogUtil(FullscreenActivity.class, true);
    private final String TAG = "FullscreenActivity";
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private View mContentView;
    private View mControlsView;
    private RecyclerView recyclerView;
    private ralbelioAdater mAdapter;
    private DividerItemDecoration divider;
    /**
     * Rows of the current list, parsed from the XML named in openView. On the page view the same
     * rows stand for the unit's pages, with page n at index n-1.
     */
    private List<ralbelioBean.appbean> appbeanList;
    /**
     * Hotspots of the shown page, in XML order: the hotspot at index i has view tag i and plays
     * item i+1.
     */
    private List<ralbelioBean.appbean> thepageList;
    private int index_unit;
    /**
     * Hotspot item being played, counted from 1.
     */
    private int index_item;
    /**
     * Shown page, counted from 1; the page arrows keep it within 1..appbeanList.size().
     */
    private int index_page;
    /**
     * Prefix of the page's file names, set through setCurUnit.
     */
    private String curUnit;
    /**
     * Set in onCreate to this activity; being static, it holds the last instance created.
     */
    public static Context fcontext;
    private Double scale;
    private ImageView thepageimage;
    private ImageView gotoprepage;
    private ImageView gotonextpage;
    private ImageView autoplay;
    private TextView showtextforchina;
    private comHelper comhelper;
    private XStream xstream;
    private View thepageview;
    MediaPlayer mPlayer;
    private ImageButton imageBtn;
    RelativeLayout hotlayout;
    public TextView texttitle ;

    private View sys_view;
    private Button sys_button1;
    private Button sys_button3;
    private Button sys_button4;
    private Drawable sys_button_img1;
    private Drawable sys_button_img2;
    private Drawable sys_button_img3;
    private Drawable sys_button_img4;
    private ralbelioBean result;
    private ImageView select_course_button;
    /**
     * Code of the shown screen: the type passed to openView, or 7 while the page view is up.
     */
    private int itype;
    public String titletext;
    public String filenamexml;
    public String default_filenamexml;
    public String default_titletext;
    /**
     * Back target from screen 5, saved when screen 1 opens with refresh.
     */
    private int pre1_itype;
    private String pre1_filenamexml;
    private String pre1_titletext;
    private int pre1_position;
    /**
     * Adapter row saved by each openView call and restored by reopenView.
     */
    private int position;
    /**
     * Back target from screen 6, saved when screen 5 opens with refresh.
     */
    private int pre5_itype;
    private String pre5_filenamexml;
    private String pre5_titletext;
    private int pre5_position;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Indices start at the first unit, item and page.
        index_unit = 0;
        index_item = 1;
        index_page = 1;
        fcontext = FullscreenActivity.this;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Double designWidth = 768.0;
        windowmanager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Scale factor between the 768px design width and the screen width
        scale = DoubleUtil.divide(designWidth, Double.valueOf(screenWidth));
        // comhelper must exist before restore_default_setting and changeMenu below, which read
        // stored settings through it.
        comhelper = new comHelper();
        comhelper.downloadCommondocuments(FullscreenActivity.this);
        xstream = new XStream();
        xstream.processAnnotations(ralbelioBean.class);
        mControlsView = findViewById(R.id.fullscreen_content_controls);
        mContentView = findViewById(R.id.fullscreen_content);

        thepageview = findViewById(R.id.thepageview);
        thepageimage = findViewById(R.id.theimage);
        showtextforchina = findViewById(R.id.showtext);
        gotoprepage = findViewById(R.id.gotoprepage);
        gotoprepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPrepage();
            }
        });
        gotonextpage = findViewById(R.id.gotonextpage);
        gotonextpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNextpage();
            }
        });


        autoplay = findViewById(R.id.autoplay);
        // The tag is the autoplay switch, "NO" for off and "YES" for on; it starts off.
        autoplay.setTag("NO");
        autoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setautoplay();
            }
        });

        // Loads the saved default list before changeMenu opens it further down.
        restore_default_setting();
        appbeanList = new ArrayList<ralbelioBean.appbean>();
        thepageList = new ArrayList<ralbelioBean.appbean>();
        mPlayer = new MediaPlayer();
        // Completion drives autoplay: each finished clip starts the next hotspot until the page
        // runs out.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(autoplay.getTag().equals("YES")) {
                    playVoiceAndShowtextNext();
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The adapter is given appbeanList itself; initData refills that same list instead of
        // replacing it.
        mAdapter = new ralbelioAdater(appbeanList);
        divider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_gray,null));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(divider);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater mLi = (LayoutInflater)this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mView = mLi.inflate(R.layout.action_bar,null);
        actionBar.setCustomView(mView,lp);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // texttitle and imageBtn come from the custom action bar view and must be found before any
        // openView call.
        texttitle = actionBar.getCustomView().findViewById(R.id.title);
        imageBtn=actionBar.getCustomView().findViewById(R.id.btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One branch a screen: from 5 back to the course list, from 6 back to the volume,
                // from the page view (7) back to the unit's page list.
                if(itype==5){
                    openView(false,pre1_itype,pre1_filenamexml,pre1_titletext);
                    mAdapter.setThisPosition(pre1_position);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(pre1_position);
                }else if(itype==6){
                    openView(false,pre5_itype,pre5_filenamexml,pre5_titletext);
                    mAdapter.setThisPosition(pre5_position);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(pre5_position);
                }else{
                    // appbeanList still holds the unit's page rows because the page view never
                    // changes it, so the list is shown again without reloading.
                    recyclerView.setVisibility(View.VISIBLE);
                    thepageview.setVisibility(View.GONE);
                    itype = 6;
                }
            }
        });


        select_course_button = findViewById(R.id.selectcoursebutton);
        select_course_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comhelper.selectCourse();
            }
        });


        sys_view  = findViewById(R.id.sys_view);
        sys_button_img1 = getResources().getDrawable(R.drawable.bot_ebook_cn,null);
        sys_button_img1.setBounds(0, 0, 56, 56);
        sys_button_img2 = getResources().getDrawable(R.drawable.bot_schoolbag_cn,null);
        sys_button_img2.setBounds(0, 0, 56, 56);
        sys_button_img3 = getResources().getDrawable(R.drawable.bot_share_cn,null);
        sys_button_img3.setBounds(0, 0, 56, 56);
        sys_button_img4 = getResources().getDrawable(R.drawable.bot_more_cn,null);
        sys_button_img4.setBounds(0, 0, 56, 56);

        sys_button1 = findViewById(R.id.sys_button1);
        sys_button1.setCompoundDrawables(null,sys_button_img1,null,null);
        sys_button1.setTextSize(12);
        sys_button1.setTop(100);
        sys_button3 = findViewById(R.id.sys_button3);
        sys_button3.setCompoundDrawables(null,sys_button_img3,null,null);
        sys_button3.setTextSize(12);
        sys_button4 = findViewById(R.id.sys_button4);
        sys_button4.setCompoundDrawables(null,sys_button_img4,null,null);
        sys_button4.setTextSize(12);
        hotlayout = findViewById(R.id.btnhotlayout);

        // This must follow the lookups above, because openView, reached through here, writes to
        // the bottom buttons, the title and the back button.
        changeMenu(default_filenamexml,default_titletext);

        sys_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMenu(default_filenamexml, default_titletext);
            }
        });

        sys_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings and other lists open with refresh, so the selection resets to none.
                openView(true, 3,"ralbelio_setting_cn.xml",getResources().getString(R.string.actionbar_title3));
            }
        });

        sys_button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openView(true, 4,"other_lists.xml",getResources().getString(R.string.actionbar_title4));
            }
        });


    }

    /**
     * Shows 1-based page page of the current unit: its image, hotspot buttons placed from its XML,
     * and the controls on top. An out-of-range page only sets a message and leaves index_page and
     * the view as they were.
     */
    public void openThePageView(int page){
        // Each page starts at its first hotspot, even when the page number is rejected.
        index_item = 1;
        if(page-1 >= appbeanList.size()){
            showtextforchina.setText("超出本单元页码，返回选择另一单元");
        }else if(page-1 < 0){
            showtextforchina.setText("本单元无此页码");
        }else {
            ralbelioBean.appbean thepagecontent = appbeanList.get(page-1);
            showtextforchina.setText("页码："+thepagecontent.getPrice());
            index_page = page ;
            itype = 7;
            thepageview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Files are named unit_page. For example, unit u3 and page 2 give u3_2.jpg for the
            // image and u3_2.xml for the hotspots.
            String file = curUnit+"_"+page;
            Bitmap bmImg = comhelper.getImagetoBitmap(file+".jpg");
            thepageimage.setImageBitmap(bmImg);
            // This also drops the text and control views, which are re-added after the loop so
            // they come last in child order.
            hotlayout.removeAllViews();
            thepageList = comhelper.openXmltoList(file+".xml");
            int i = 0;
            for(ralbelioBean.appbean p :thepageList) {
                View button = LayoutInflater.from(this).inflate(R.layout.image_button, null);
                // Each hotspot's fields are in design pixels: size is the width, isnew the height,
                // price x and version y. All are divided by scale. They must parse as doubles.
                button.setLayoutParams(new LinearLayout.LayoutParams(DoubleUtil.doubletoint(DoubleUtil.divide(Double.parseDouble(p.getSize()),scale)), DoubleUtil.doubletoint(DoubleUtil.divide(Double.parseDouble(p.getIsnew()),scale))));
                // With a 1536px-wide screen, scale is 768/1536 = 0.5, so a price of 100 places the
                // button at x = 200px and a size of 50 gives a width of 100px.
                button.setX(DoubleUtil.doubletofloat(DoubleUtil.divide(Double.parseDouble(p.getPrice()),scale)));
                button.setY(DoubleUtil.doubletofloat(DoubleUtil.divide(Double.parseDouble(p.getVersion()),scale)));
                // The tag links the button to thepageList index i; setautoplay and
                // playVoiceAndShowtext find it with findViewWithTag.
                button.setTag(i);
                button.setId(i);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is 0-based and index_item is 1-based, so the first button plays
                        // item 1.
                        index_item = (int)view.getTag()+1;
                        // Autoplay is turned off first, so the tapped clip plays alone and its
                        // completion doesn't chain to the next.
                        autoplay.setBackground(getResources().getDrawable(R.drawable.autoplay,null));
                        autoplay.setTag("NO");
                        playVoiceAndShowtext(index_item);
                    }
                });
                hotlayout.addView(button);
                i++;
            }
            hotlayout.addView(showtextforchina);
            hotlayout.addView(gotonextpage);
            hotlayout.addView(gotoprepage);
            hotlayout.addView(autoplay);

            Log.d("文件名"+curUnit+".jpg");

        }


    }


    /**
     * Toggles playback: pauses if playing, otherwise starts again where it paused (the player is
     * already prepared). Any exception is printed and dropped.
     */
    public void pauseVoice (){
        try{
            if(mPlayer!=null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches to list screen type, loads titlefile into the list, and sets the title and the
     * bottom button highlight. With ifrefresh true it records back targets and clears the
     * selection. Back steps pass false, and their callers restore the row.
     */
    public void openView(boolean ifrefresh,int type,String titlefile,String titles){
        recyclerView.setVisibility(View.VISIBLE);
        thepageview.setVisibility(View.GONE);
        itype = type;
        // Saved before the list changes, for reopenView.
        position = mAdapter.getThisPosition();
        filenamexml = titlefile;
        titletext = titles;
        texttitle.setText(titles);
        sys_button1.setBackgroundColor(getResources().getColor(R.color.colorPrimary,null));
        sys_button3.setBackgroundColor(getResources().getColor(R.color.colorPrimary,null));
        sys_button4.setBackgroundColor(getResources().getColor(R.color.colorPrimary,null));
        // Hidden here and shown again only for types 5 and 6, the screens that have a back step.
        imageBtn.setVisibility(View.GONE);
        switch (type){
            case 1:
                if (ifrefresh){
                    pre1_itype = type;
                    pre1_filenamexml = titlefile;
                    pre1_titletext = titles;
                }
                sys_button1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
                break;
            case 2:
                break;
            case 3:
                sys_button3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
                break;
            case 4:
                sys_button4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
                break;
            case 5:
                if (ifrefresh){
                    pre5_itype = type;
                    // The adapter still reports the row chosen on the list being left, because the
                    // reset to NO_POSITION comes after initData at the end. Back from 5 returns to
                    // that row.
                    pre1_position = mAdapter.getThisPosition();
                    pre5_filenamexml = titlefile;
                    pre5_titletext = titles;
                }
                sys_button1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
                imageBtn.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (ifrefresh){
                    // Row chosen on screen 5, kept for the back step from 6.
                    pre5_position = mAdapter.getThisPosition();
                }
                sys_button1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
                imageBtn.setVisibility(View.VISIBLE);
                break;
            default:
                sys_button1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark,null));
        }
        initData(titlefile);
        if (ifrefresh){
            // No row selected.
            mAdapter.setThisPosition(RecyclerView.NO_POSITION);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }


    }

    /**
     * Reloads the current screen without touching back targets. openView first sets position to
     * the adapter's current row, so that row is the one kept and scrolled to.
     */
    public void reopenView(){
        openView(false,itype,filenamexml,titletext);
        mAdapter.setThisPosition(position);
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    /**
     * Sets the unit whose page files openThePageView and playVoiceAndShowtext load; call it before
     * a page is opened.
     */
    public void setCurUnit(String unit,int i){
        curUnit = unit;
        index_unit = i;

    }



    /**
     * An empty name shows the logo and leaves the list empty; otherwise each parsed row is copied
     * in. Callers notify the adapter afterwards.
     */
    public void initData(String file){
        ImageView showlogo = findViewById(R.id.logo);
        appbeanList.clear();
        if("".equals(file)){
            showlogo.setVisibility(View.VISIBLE);
        }else {
            showlogo.setVisibility(View.GONE);
            List<ralbelioBean.appbean> plist = comhelper.openXmltoList(file);
            for(ralbelioBean.appbean p :plist) {
                appbeanList.add(p);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, so no playback may start after this.
        mPlayer.release();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    protected void gotoNextpage() {
        // Increments first and undoes it past the end: with 10 pages, page 10 becomes 11, is
        // rejected, and returns to 10.
        if(++index_page>appbeanList.size()) {
            showtextforchina.setText("已经是本单元最后一页");
            index_page --;
        }else {
            openThePageView(index_page);
        }
    }
    protected void gotoPrepage(){
        // Page 1 becomes 0, is rejected, and returns to 1.
        if(--index_page<1){
            showtextforchina.setText("已经是本单元第一页");
            index_page ++;
        }else {
            openThePageView(index_page);
        }
    }
    /**
     * Toggles autoplay. Turning it on clears every hotspot highlight and plays from index_item,
     * the last tapped or played item. Turning it off only pauses, so the next start plays that
     * item again from its beginning.
     */
    protected void setautoplay (){
        if(autoplay.getTag().equals("YES")){
            autoplay.setTag("NO");
            autoplay.setBackground(getResources().getDrawable(R.drawable.autoplay,null));
            if(mPlayer.isPlaying()){
                mPlayer.pause();
            }
        }else {
            for(int i = 0;i<thepageList.size();i++) {
                // 设置按钮背景
                hotlayout.findViewWithTag(i).setBackgroundResource(R.color.color_touming);
            }
            autoplay.setTag("YES");
            autoplay.setBackground(getResources().getDrawable(R.drawable.autoplaystop,null));
            if(thepageList.isEmpty()){
                // A page without hot spots has nothing to play: end autoplay as after the last one.
                playVoiceAndShowtextNext();
            }else {
                playVoiceAndShowtext(index_item);
            }
        }
    }
    /**
     * Plays 1-based item index_item of the shown page: it highlights the item's button, shows its
     * appname and plays unit_page_item.mp3 from comhelper's save directory. For example, item 4 of
     * page 2 in unit u3 is u3_2_4.mp3. index_item must lie within 1..thepageList.size().
     */
    public void playVoiceAndShowtext(int index_item){
        hotlayout.findViewWithTag(index_item-1).setBackgroundResource(R.drawable.button_style);
        ralbelioBean.appbean item = thepageList.get(index_item-1);
        showtextforchina.setText(item.getAppname());
        String file = curUnit+"_"+index_page;
        file = file+"_"+index_item+".mp3";
        try {
            File mp3File = new File(comhelper.getSAVE_DIR(), file);
            Log.d("播放v路径："+mp3File.getPath());
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            if(mPlayer!=null){
                // reset puts the player back in its idle state, which setDataSource requires once
                // a clip has been loaded before.
                mPlayer.reset();
            }
            mPlayer.setDataSource(mp3File.getPath());
            // prepare is synchronous, so start can follow at once.
            mPlayer.prepare();
            mPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing plays, so no completion comes to chain on: autoplay ends here.
            autoplay.setBackground(getResources().getDrawable(R.drawable.autoplay,null));
            autoplay.setTag("NO");
        }
    }

    public void playVoiceAndShowtextNext(){

        // Moves to the next item. Past the last one it shows a message, ends autoplay and steps
        // index_item back, so with 5 hotspots it stays at 5.
        if(++index_item>thepageList.size()) {
            showtextforchina.setText("本页无更多语音");
            autoplay.setBackground(getResources().getDrawable(R.drawable.autoplay,null));
            autoplay.setTag("NO");
            index_item --;
        }else {
            playVoiceAndShowtext(index_item);
        }

    }

    /**
     * Opens a main list as screen 1 and makes it button1's default; an empty title falls back to
     * actionbar_title1. The default lasts only in memory until save_default_setting stores it.
     */
    public void changeMenu(String filename,String titles){
        if ( titles.equals("")   ){
            default_titletext =getResources().getString(R.string.actionbar_title1) ;
        }else {
            default_titletext = titles;
        }
            default_filenamexml = filename;
            openView(true,1,filename,default_titletext);
    }



    /**
     * Reads the stored default list and title through comhelper, under the same keys
     * save_default_setting writes.
     */
    public void restore_default_setting(){
        default_titletext = comhelper.getStrbykey("default_titletext");
        default_filenamexml = comhelper.getStrbykey("default_filenamexml");
    }

    public void save_default_setting(String filenamexml,String titletext,String payid,String price){
        // Stores the settings only when file name, title and payid are all non-empty; price is
        // saved with them even if empty. The fields in memory are left as they are.
        if(!"".equals(filenamexml) && !"".equals(titletext) && !"".equals(payid)) {
            comhelper.saveStrbykey("default_filenamexml", filenamexml);
            comhelper.saveStrbykey("default_titletext", titletext);
            comhelper.saveStrbykey("curr_payid", payid);
            comhelper.saveStrbykey("curr_price", price);
        }
    }

}
