/*
 * Binds the parsed course rows to a RecyclerView list and turns taps into actions. Each tap
 * records the row in thisPosition and rebinds all rows so the highlight moves, then dispatches on
 * the row's trimmed CFBundleURLSchemes value to a comHelper call or a FullscreenActivity method.
 * For "soundbook" rows, binding picks a lock, play or download badge from the same checks the tap
 * uses: price "0", purchase state, and whether "<name>.xml" is in the files directory. The context
 * comes from the static FullscreenActivity.fcontext and is cast to FullscreenActivity for
 * navigation.
 */
package cn.ralbelio.pepeng;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ralbelioAdater extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: changes to the caller's list show only after a notify call.
     */
    private List<ralbelioBean.appbean> list;
    private static final String TAG = ralbelioAdater.class.getSimpleName();
    private OnRecyclerViewListener onRecyclerViewListener;
    private  comHelper comhelper;
    /**
     * Index of the highlighted row; starting at 0 means the first row is highlighted before any
     * tap.
     */
    private  int thisPosition=0;
    public int  getThisPosition()
    {
        return thisPosition;
    }
    public void setThisPosition(int p_int)
    {
        thisPosition=p_int;
    }
    /**
     * The helper is built here, so FullscreenActivity.fcontext must already be set when the
     * adapter is created.
     */
    public ralbelioAdater(List<ralbelioBean.appbean> list) {
        this.list = list;
        comhelper=new comHelper();
    }
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }
    /**
     * Read once when the adapter is constructed, in the same way as the helper's context.
     */
    private Context mContext = FullscreenActivity.fcontext ;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the layout root's own size attributes are dropped; full
        // width and content height are set by hand on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ralbelio_adater,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final menuListViewHolder mh=new menuListViewHolder(view);

        // The listener is attached once per holder and reads the position at click time, so a
        // recycled holder acts on the row it currently shows.
        mh.rootView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             int p_pos=mh.getAdapterPosition() ;
                                             // A tap before the list is laid out again after a change has no row.
                                             if (p_pos == RecyclerView.NO_POSITION) {
                                                 return;
                                             }

                                             ralbelioBean.appbean currentNode= list.get(p_pos);
                                             setThisPosition(p_pos );
                                             // Rebinds every row so the old row loses the
                                             // highlight colour and the new row gains it.
                                             notifyDataSetChanged();
                                             // Values are compared after trimming and
                                             // case-sensitively; a value matching no case does
                                             // nothing beyond moving the highlight.
                                             switch (currentNode.getCFBundleURLSchemes().trim())
                                             {
                                                 case "http":
                                                     comhelper.openWebsite(currentNode.getCFBundleURLName());

                                                     break;
                                                 case "opensocial":
                                                     comhelper.openSocial(currentNode.getNote()+": "+currentNode.getCFBundleURLName());
                                                     break;
                                                 case "market":
                                                     // Opens the store page of this app's own package,
                                                     // not one named by the row.
                                                     comhelper.goToMarket(mContext.getPackageName());
                                                     break;
                                                 case "download":
                                                     break;

                                                 // Passes a one-based index: the first row, p_pos 0,
                                                 // opens page 1.
                                                 case "contents":
                                                     ((FullscreenActivity) mContext).openThePageView(p_pos+1);
                                                     Log.d("打开", "单页");
                                                     break;
                                                 // Passes the row's CFBundleURLName and title through
                                                 // to openView together with the arguments true and
                                                 // 5.
                                                 case "currplay":
                                                     ((FullscreenActivity) mContext).openView(true, 5,currentNode.getCFBundleURLName(),currentNode.getAppname());
                                                     break;

                                                 case "soundbook":
                                                     // A row is open when its price trims to "0" or when
                                                     // isPurchased() is true; that check reads the
                                                     // product under "curr_payid", not this row.
                                                     if (currentNode.getPrice().trim().equals("0") || comhelper.isPurchased()) {

                                                         // The unit counts as present when
                                                         // "<CFBundleURLName>.xml", with the name trimmed, is
                                                         // in the files directory; setCurUnit is called
                                                         // before openView.
                                                         if(comHelper.ifFileExists(comhelper.getSAVE_DIR(),currentNode.getCFBundleURLName().trim()+".xml"))
                                                         {
                                                             ((FullscreenActivity) mContext).setCurUnit(currentNode.getCFBundleURLName().trim(),p_pos );

                                                             ((FullscreenActivity) mContext).openView(true, 6,currentNode.getCFBundleURLName().trim()+".xml",currentNode.getAppname());
                                                             Log.d("打开", "单元目录");


                                                        }else{
                                                             // Otherwise the archive URL is the row's isupate
                                                             // base, a "/", the name and ".zip", e.g. base B and
                                                             // name unit1 give "B/unit1.zip".
                                                             comhelper.doDownLoadWork(currentNode.getIsupate()+"/"+currentNode.getCFBundleURLName()+".zip");
                                                         }

                                                     } else {


                                                         // Neither free nor purchased, so the pay screen
                                                         // opens.
                                                         comhelper.gotoPay();

                                                     }
                                                     break;

                                                 case "voice":
                                                     break;
                                             }


                                         }
                                     }
        );

        return mh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every holder comes from onCreateViewHolder, so this cast always holds.
        final menuListViewHolder mvh = (menuListViewHolder) holder;

        mvh.position =position;
        ralbelioBean.appbean item= list.get(position);
        // A fresh helper per bind; it reads the same preferences and files directory as the
        // adapter's own helper.
        comHelper p_comHelper =new comHelper();
        // Icon drawables are named "id" plus the row's appleid, e.g. appleid 12 gives "id12".
        String imageName="id"+item.getAppleid();

        mvh.name.setText(item.getAppname());
        mvh.note.setText(item.getNote());

        // These badge choices repeat the soundbook tap checks, so the badge shows what a tap will
        // do: lock leads to pay, play to open, download otherwise.
        if (item.getCFBundleURLSchemes().trim().equals("soundbook")) {

                    mvh.imageView.setImageResource(p_comHelper.getResourcesIdByName(imageName));
                    mvh.topimageView.setVisibility(View.VISIBLE);
                    // Same free-or-purchased rule as the tap handler, again reading the
                    // "curr_payid" product.
                    if (!item.getPrice().trim().equals("0") && !p_comHelper.isPurchased()) {
                        mvh.topimageView.setImageResource(p_comHelper.getResourcesIdByName("idcanlock"));
                        mvh.topimageView.setTag("gotopay");
                    } else {

                        if ( comHelper.ifFileExists(p_comHelper.getSAVE_DIR(), item.getCFBundleURLName().trim() + ".xml")) {
                            mvh.topimageView.setImageResource(p_comHelper.getResourcesIdByName("idcanplay"));
                            mvh.topimageView.setTag("gotoopen");

                        } else {
                            mvh.topimageView.setImageResource(p_comHelper.getResourcesIdByName("idcandownload"));
                            mvh.topimageView.setTag("gotodownload");

                        }
                    }
                }else
                {
                    // The badge is hidden here because a recycled holder may still show it from a
                    // soundbook row.
                    mvh.topimageView.setVisibility(View.GONE);
                    if (item.getCFBundleURLSchemes().trim().equals("contents")) {
                        mvh.imageView.setImageResource(p_comHelper.getResourcesIdByName("click_logo"));
                        // For contents rows the price field holds the page number, which is shown
                        // in place of the note.
                        mvh.note.setText("页码：" + item.getPrice());
                    } else {
                        int rid = p_comHelper.getResourcesIdByName(imageName);
                        // getIdentifier gives 0 for a missing drawable, so the image falls back to
                        // the files directory, then the assets, then a download, which yields a
                        // null bitmap on that bind.
                        if (rid > 0)
                        {
                            mvh.imageView.setImageResource(rid);
                        } else {
                            mvh.imageView.setImageBitmap(p_comHelper.getImagetoBitmap(imageName + ".png"));
                        }

                    }
                }

        // Both branches set a colour because a recycled view keeps the background of the row it
        // showed before.
        if(position==getThisPosition())
        {
            mvh.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_skyblue,null));
        }else
        {
            mvh.rootView.setBackgroundColor(Color.WHITE);
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Finds its views once so binding does not search the layout again; new rows start white.
     */
    static  class menuListViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;
        public ImageView topimageView;
        public TextView name;
        public TextView note;
        public int position;

        public menuListViewHolder(View itemView) {

            super(itemView);
            rootView = itemView;
            imageView = rootView.findViewById(R.id.ralbelio_adater_imageView);
            topimageView   = rootView.findViewById(R.id.ralbelio_adater_imageView_top);
            name = rootView.findViewById(R.id.ralbelio_adater_name);
            note = rootView.findViewById(R.id.ralbelio_adater_note);

            rootView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Callback contract for a row tap and a long press, each given the row position; the
     * long-press method returns a boolean.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }
}
