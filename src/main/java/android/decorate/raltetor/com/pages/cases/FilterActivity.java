/*
 * Lets the user choose filter values. It reads the current filters from the intent as a JSON map
 * and lists grouped options taken from the stored type lists: photo types when "isFrom" is
 * "photo", subject types otherwise. Each selection is written into the shared map. On confirm the
 * map is returned as JSON under "filter" with result code 512.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.FilterGroupAdapter;
import android.decorate.raltetor.com.pages.adapter.FilterItemAdapter;
import android.decorate.raltetor.com.utils.sputil.TypeSPUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends AppBaseActivity {

    private HeadView headView;
    /**
     * Keyed by filter item id. It is prefilled from the intent, updated by each selection, and
     * handed to the adapter as its current selection.
     */
    private Map<String, String> filters = new HashMap<>();
    private ListView listView;
    String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // readIntent must run first so fromSource and the prefilled filters are set before the
        // adapter is built.
        readIntent();
        initHeadView();
        listView = (ListView) findViewById(R.id.list_view);
        FilterGroupAdapter adapter = new FilterGroupAdapter(this, new FilterItemAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(String itemId, String itemValue) {
                // A new choice for the same item id replaces the earlier value.
                filters.put(itemId, itemValue);
            }
        });
        listView.setAdapter(adapter);
        adapter.setSelectedValues(filters);
        List<TypeBean> typeBeans = null;
        // A missing "isFrom" falls through to the subject types.
        if ("photo".equals(fromSource)) {
            typeBeans = TypeSPUtils.getPhotoType(this);
        } else {
            typeBeans = TypeSPUtils.getSubjectType(this);
        }
        // With no stored type list the adapter gets no data and the list stays empty.
        if (typeBeans != null) {
            adapter.setData(typeBeans);
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        // The "filter" extra takes priority; "filterMap" is read only when "filter" is absent.
        String filter = getIntent().getStringExtra("filter");
        if (bundle != null) {
            if (filter != null) {
                filters.putAll(JsonConverter.parseObjectFromJsonString(bundle.getString("filter"), HashMap.class));
            } else {
                filters.putAll(JsonConverter.parseObjectFromJsonString(bundle.getString("filterMap"), HashMap.class));
            }
            // Read only when the intent has extras; otherwise fromSource stays null.
            fromSource = bundle.getString("isFrom");
        }
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTextColor(R.color.head_view_text_color);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setRightText("确定", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("filter", JsonConverter.toJsonString(filters));
                // The caller receives the map only if it checks for result code 512.
                FilterActivity.this.setResult(512, intent);
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
