/*
 * Full-screen search popup: showPopupWindow fills in the input and shows the window below a given
 * view, and the result goes back through SearchListener. The search icon, the keyboard's editor
 * action, the cancel text and taps on the background all dismiss the popup and hide the keyboard.
 * Search then calls searchKeyword with the current text, and the others call cancel. The clear
 * icon empties the input and is visible only while the input has text.
 */
package android.decorate.raltetor.com.view;

import android.app.Activity;
import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.AppUtils;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SearchPopWindow extends PopupWindow {

    private Context context;
    private View conentView;
    private ImageView ivSearch;
    private EditText etSearchContent;
    private SearchListener searchListener;
    private TextView tvCancel;

    /**
     * initPopupWindow runs before the listener is stored. This works because the handlers read
     * searchListener only when clicked, so it must be non-null by then.
     */
    public SearchPopWindow(Context context, SearchListener searchListener) {
        super(context);
        this.context = context;
        initPopupWindow();
        this.searchListener = searchListener;
    }

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_search_pop, null);
        this.setContentView(conentView);
        // Width and height are both MATCH_PARENT, so the content view covers the screen and a tap
        // on its bare area acts like an outside tap.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A ColorDrawable of color 0 gives the window a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        ivSearch = (ImageView) conentView
                .findViewById(R.id.iv_search);
        etSearchContent = (EditText) conentView.findViewById(R.id.et_search_content);
        ImageView ivClear = (ImageView) conentView.findViewById(R.id.iv_clear);
        tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the text as typed, which may be empty; no trimming
                // or empty check is done here.
                dismiss();
                AppUtils.HideKeyboard(etSearchContent);
                searchListener.searchKeyword(etSearchContent.getText().toString());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUtils.HideKeyboard(etSearchContent);
                searchListener.cancel();
            }
        });
        // Taps that reach the root view rather than a child cancel the search, the same as the
        // cancel text.
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppUtils.HideKeyboard(etSearchContent);
                searchListener.cancel();
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs on programmatic setText, so the reset in showPopupWindow hides
                // the clear icon as well.
                if (!TextUtils.isEmpty(s.toString()))
                    ivClear.setVisibility(View.VISIBLE);
                else ivClear.setVisibility(View.GONE);
            }
        });
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, goes through the search icon's handler
                // and is consumed.
                ivSearch.performClick();
                return true;
            }
        });
    }

    public void showPopupWindow(View parent, String hint, String searchContent) {

        // Acts as a toggle: calling it while the popup is showing only dismisses it, without
        // calling the listener.
        if (!this.isShowing()) {
            if (TextUtils.isEmpty(searchContent)) {
                etSearchContent.setText("");
            } else {
                etSearchContent.setText(searchContent);
                // Puts the cursor after the prefilled text.
                etSearchContent.setSelection(searchContent.length());
            }
            etSearchContent.setHint(hint);

            // The keyboard is requested before the window is shown.
            AppUtils.ShowKeyboard(context);
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    public interface SearchListener {
        void searchKeyword(String keyword);

        void cancel();
    }
}
