/*
 * Shows the confirmation screen after a design appointment is accepted. start() puts a description
 * string into the "des" extra; onCreate then renders it as HTML in the message view when it is
 * non-empty, so the server can send formatted text. Both the header back button and the back text
 * view simply close the screen.
 */
package android.decorate.raltetor.com.pages.freeapply;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.widget.HeadView;

/**
 * 申请完成页面
 */
public class FinishActivity extends AppBaseActivity {
    private HeadView headView;
    private TextView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        initView();
    }

    private void initView() {
        initHead();
        TextView message = (TextView) findViewById(R.id.tv_message);
        // Relies on the launching intent carrying extras, which start() ensures by calling
        // putExtra; a null or empty "des" leaves the layout's own default message text in place.
        String desString = getIntent().getExtras().getString("des");
        if (!TextUtils.isEmpty(desString)) {
            message.setText(Html.fromHtml(desString));
        }
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("预约成功");
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Called by the apply form after a "1000" response, passing the server description that
     * initView renders as HTML.
     */
    public static void start(Context context, String desString) {
        Intent intent = new Intent(context, FinishActivity.class);
        intent.putExtra("des", desString);
        context.startActivity(intent);
    }
}
