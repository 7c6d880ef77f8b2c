/*
 * Binds guide news items into rows that may begin with a section header, followed by a cover,
 * title, summary and date. Each item carries its own showHeader flag and parent title, so headers
 * appear only on items marked for them. Tapping the header opens DecorationGuidesListActivity for
 * the item's section, and tapping the body opens the item's link in WebViewActivity.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ColumnIndexNews;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.pages.guides.DecorationGuidesListActivity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class GuideNewsAdapter extends BaseListAdapter<ColumnIndexNews> {

    public GuideNewsAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new GuideNewsHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int positioin) {
        final GuideNewsHolder temp = (GuideNewsHolder)holder;
        final ColumnIndexNews news = data.get(positioin);

        // Both branches set both visibilities because rows are reused; the header title is set
        // only when the header is shown.
        if (news.getShowHeader()){
            temp.headerLayout.setVisibility(View.VISIBLE);
            temp.headerLine.setVisibility(View.VISIBLE);
            temp.guidesText.setText(news.getParentTitle());
        }else{
            temp.headerLayout.setVisibility(View.GONE);
            temp.headerLine.setVisibility(View.GONE);
        }

        // A null URI clears any image left over from a reused row.
        if(!TextUtils.isEmpty(news.getImg_url())){
            temp.coverImage.setImageURI(Uri.parse(news.getImg_url()));
        }else{
            temp.coverImage.setImageURI((Uri) null);
        }
        temp.titleView.setText(news.getTitle());
        temp.summaryView.setText(news.getShort_summary());
        temp.dateView.setText(news.getDate());

        // Listeners are set again on every bind so they use the item now bound, not one from an
        // earlier bind.
        temp.guidesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By default the list opens with a fixed title and changeTitle true. For pid "85"
                // or "43" it uses the item's parent title and changeTitle false, so pid "43" with
                // parent title X opens titled X, and any other pid gets the fixed title. The
                // parent title is passed either way.
                String title = "装修攻略";
                boolean changeTitle = true;
                if ("85".equals(news.getPid()) || "43".equals(news.getPid())){
                    title = news.getParentTitle();
                    changeTitle = false;
                }
                DecorationGuidesListActivity.launch(context, title , news.getSub_id(), news.getPid(),changeTitle , news.getParentTitle());
            }
        });

        temp.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(context , news.getLink() , "" , "");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_guides_sub_news;
    }

    public static class GuideNewsHolder extends BaseViewHolder {
        private LinearLayout headerLayout;
        private View headerLine;
        private RelativeLayout guidesLayout;
        private TextView guidesText;
        private SimpleDraweeView coverImage;
        private TextView titleView;
        private TextView summaryView;
        private TextView dateView;
        private RelativeLayout containerLayout;

        public GuideNewsHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout)itemView.findViewById(R.id.ll_view_Header);
            headerLine = itemView.findViewById(R.id.line);
            guidesLayout = (RelativeLayout)itemView.findViewById(R.id.rl_guides);
            guidesText = (TextView)itemView.findViewById(R.id.tv_guides);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            summaryView = (TextView) itemView.findViewById(R.id.tv_des);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            containerLayout = (RelativeLayout)itemView.findViewById(R.id.rl_container);
        }
    }
}
