/*
 * Entry page of the guide. The skip link records the skip time through AppGuiSPUtil and opens
 * MainActivity, and each of the three stage images opens AppGuideStepsPageActivity with the stage
 * number "1", "2" or "3". Both paths finish this activity, so Back does not return to it.
 */
package android.decorate.raltetor.com.pages.appGuide;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AppGuideActivity extends AppBaseActivity implements View.OnClickListener {
    private View stage1View;
    private View stage2View;
    private View stage3View;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);

        TextView skipView = (TextView)findViewById(R.id.tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGuiSPUtil.saveSkipTime(AppGuideActivity.this);
                Intent intent = new Intent(AppGuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        stage1View = findViewById(R.id.iv_gui_stage1);
        stage2View = findViewById(R.id.iv_gui_stage2);
        stage3View = findViewById(R.id.iv_gui_stage3);

        stage1View.setOnClickListener(this);
        stage2View.setOnClickListener(this);
        stage3View.setOnClickListener(this);
    }


    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
           case R.id.iv_gui_stage1:
               AppGuideStepsPageActivity.start(this, "1");
               break;
            case R.id.iv_gui_stage2:
                AppGuideStepsPageActivity.start(this, "2");
                break;
            case R.id.iv_gui_stage3:
                AppGuideStepsPageActivity.start(this, "3");
                break;
            default:
                break;
        }
        // Runs after every click routed here, including an id that matches no case, so any such
        // click closes this page.
        finish();
    }
}
