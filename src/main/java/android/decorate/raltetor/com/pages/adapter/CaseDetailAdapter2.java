/*
 * Feeds a ListView with a case's image boxes. The first houseTypeCount boxes are shown as floor
 * plans, and the rest as numbered photos with tappable tags. setImageBoxes replaces the list and
 * refreshes, but setHouseTypeCount only stores the count, so a new split appears on the next
 * redraw. getView takes one of two view types from getItemViewType and inflates the same layout
 * for both, hiding the tag row for floor plans. Every cover is sized from the screen width and the
 * image's ratio, and tapping any cover opens a photo pager over all boxes at that position.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.CaseDetailNewBean.ImageBoxBean;
import android.decorate.raltetor.com.bean.CaseDetailNewBean.ImageBoxBean.PicParamArrayBean;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.cases.LabelPhotoListPageActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.pages.banner.adapter.CaseLabelAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailAdapter2 extends BaseAdapter {


    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1,
     * which is why getViewTypeCount returns 2.
     */
    final int itemTypePhoto = 0;
    final int itemTypeHouse = 1;

    private Context context;
    private LayoutInflater inflater;

    private List<ImageBoxBean> imageBoxes;

    /**
     * Number of leading items treated as floor plans. At 0, every item is a photo.
     */
    private int houseTypeCount = 0;

    public CaseDetailAdapter2(Context c) {
        imageBoxes = new ArrayList<>();
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setImageBoxes(List<ImageBoxBean> imageBoxes) {
        // The caller's list is kept by reference, so later changes to it show up on the next
        // refresh.
        this.imageBoxes = imageBoxes;
        notifyDataSetChanged();
    }

    public void setHouseTypeCount(int houseTypeCount){
        this.houseTypeCount = houseTypeCount;
    }

    @Override
    public int getCount() {
        return imageBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageBox(position);
    }

    public ImageBoxBean getImageBox(int position) {
        return imageBoxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(position);
        ViewHolder vh;
        // A recycled view already carries a ViewHolder of the right kind, because the list only
        // hands back views of the type getItemViewType gave for this position.
        if (convertView == null) {
            vh = new ViewHolder();
            switch (itemType) {
                case itemTypePhoto:
                    convertView = inflater.inflate(R.layout.item_case_detail, null);
                    vh.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    vh.description = (TextView) convertView.findViewById(R.id.photo_description);
                    vh.tagLayout = (FlowTagLayout) convertView.findViewById(R.id.tag_lables);
                    break;
                case itemTypeHouse:
                    convertView = inflater.inflate(R.layout.item_case_detail, null);
                    vh.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    vh.description = (TextView) convertView.findViewById(R.id.photo_description);
                    // Floor plans reuse the photo layout with the tag row hidden. vh.tagLayout
                    // stays null for this type, and only the photo branch uses it.
                    View tag = convertView.findViewById(R.id.tag_lables);
                    tag.setVisibility(View.GONE);
                    break;
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final ImageBoxBean imageBox = getImageBox(position);

        if(itemType == itemTypePhoto) {
            // photo numbering starts after the floor plan items
            int num = position + 1 - houseTypeCount;
            // The number is drawn in red with two steps of enlarged text before the description.
            // For example, with 2 floor plans, position 2 shows as 1 and position 5 shows as 4.
            final String str = "<font color='#ff4049'><big><big>"+num+"</big></big></font>";

            vh.description.setText(Html.fromHtml(str + " " + imageBox.getPhoto_des()));


            // Tag texts follow the order of pic_param_array, so an index selected in the listener
            // maps back to the same parameter.
            List<String> contents = new ArrayList<>();
            final List<PicParamArrayBean> tempList = imageBox.getPic_param_array();
            if (tempList != null) {
                for (int i = 0; i < tempList.size(); i++) {
                    contents.add(tempList.get(i).getName());
                }
            }


            // A fresh label adapter is made on each bind, replacing whatever the recycled tag
            // layout held before.
            final CaseLabelAdapter caseLabelAdapter = new CaseLabelAdapter(context);

            vh.tagLayout.setAdapter(caseLabelAdapter);
            vh.tagLayout.setTagCheckedMode(3);

            vh.tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Only the first selected index is used. It opens the photo list filtered by
                    // that tag's condition key and id.
                    PicParamArrayBean tag = imageBox.getPic_param_array().get(selectedList.get(0));
                    if (!TextUtils.isEmpty(tag.getCondition_key()) && !TextUtils.isEmpty("" + tag.getId())) {
                        LabelPhotoListPageActivity.start(context, tag.getCondition_key(), "" + tag.getId());
                    }
                }
            });

            // The labels are filled only after the adapter and listener are attached to the tag
            // layout.
            caseLabelAdapter.clearAndAddAll(contents);
        }else{
            vh.description.setText("户型图");
        }

        final ViewGroup.LayoutParams params = vh.cover.getLayoutParams();
        // A box with zero width or height gets a fixed 4:3 cover; otherwise the image's own
        // height/width ratio is used.
        if (TextUtils.isEmpty(String.valueOf(imageBox.getWidth())) || TextUtils.isEmpty(String.valueOf(imageBox.getHeight()))
                || imageBox.getWidth() == 0 || imageBox.getHeight() == 0) {
            params.width = ActivityUtil.getScreenWidth(context);
            // Example: a 1080px screen where 30dp is 90px gives (1080 - 90) * 0.75 = 742px of
            // height.
            params.height = (int) ((params.width - DensityUtil.dp2px(context, 30)) * 0.75);
        } else {
            // Float division keeps the ratio fractional, so a box 800 wide and 600 high gives
            // 0.75.
            float imgHW = Float.valueOf(imageBox.getHeight()) / Float.valueOf(imageBox.getWidth());
            params.width = ActivityUtil.getScreenWidth(context);
            params.height = (int) ((params.width - DensityUtil.dp2px(context, 30)) * imgHW);
        }

        vh.cover.setLayoutParams(params);

        ImageLoaderManager.getInstance().show(imageBox.getPhoto_url(), vh.cover);

        vh.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pager list is rebuilt from every box, floor plans included, so position
                // points at the same item there. The big and small URLs are both photo_url.
                List<ImageModel> imageModels = new ArrayList<>();

                for (ImageBoxBean imagebox : imageBoxes) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setId(String.valueOf(imagebox.getPhoto_id()));
                    imageModel.setImgurl_big(imagebox.getPhoto_url());
                    imageModel.setImgurl_small(imagebox.getPhoto_url());
                    imageModel.setDes(imagebox.getPhoto_des());
                    imageModels.add(imageModel);
                }

                PhotoPageActivity.start(context, imageModels, position);
            }
        });


        return convertView;
    }

    // the first houseTypeCount items are floor plans, the rest are photos
    @Override
    public int getItemViewType(int position) {
        // position > houseTypeCount-1 means position >= houseTypeCount. With 2 floor plans,
        // positions 0 and 1 are floor plans.
        if(position>(houseTypeCount-1)){
            return itemTypePhoto;
        }else{
            return itemTypeHouse;
        }
    }

    /**
     * Caches the child views so recycled rows skip findViewById. tagLayout is filled only for
     * photo rows.
     */
    public static class ViewHolder {
        private FlowTagLayout tagLayout;
        private TextView description;
        private ImageView cover;
    }
}
