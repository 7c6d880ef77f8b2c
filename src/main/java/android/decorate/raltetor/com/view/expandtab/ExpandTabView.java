/*
 * Builds a row of filter tabs, each opening a drop-down grid of TypeList items in one shared
 * PopupWindow anchored under the row. addItemToExpandTab inflates a tab, tags it with its index
 * and adds it to mTabViewLists. It adds that tab's dimmed container, holding a PopOneGridView, to
 * mViewLists, so both lists share indexes. A tab click records mSelectPosition and calls
 * expandPopView, which creates the window on first use and toggles it, while showPopView swaps in
 * the selected tab's content. Picking a grid item calls back into onCollapsePopView and
 * setToggleButtonText, so mSelectPosition must name the tab whose grid is active.
 */
package android.decorate.raltetor.com.view.expandtab;

import android.app.Activity;
import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.TypeList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout {

    private Context mContext;
    private PopupWindow mPopupWindow;
    /**
     * Popup content per tab: a dimmed RelativeLayout whose first child is the tab's
     * PopOneGridView. In each tab view, child 0 is the label TextView and child 1 the arrow
     * ImageView.
     */
    private ArrayList<RelativeLayout> mViewLists = new ArrayList<>();
    private ArrayList<RelativeLayout> mTabViewLists = new ArrayList<>();

    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Starts at -1 so the first tab gets 0, keeping each tab's tag equal to its index in both
     * lists.
     */
    private int mTabPostion = -1;

    View mSelectedView;
    View mBeforeView;
    /**
     * Index of the tab that the popup and label updates act on, set by tab clicks and by
     * setCurrentItem.
     */
    private int mSelectPosition;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The context must be an Activity or this cast throws; the screen size is read once and
        // later sizes the popup.
        mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        mDisplayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    public void addItemToExpandTab(String selectText, List<TypeList> list, int style, PopOneGridView.OnSelectListener onSelectListener) {
        RelativeLayout toggleButtonRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.expand_tab_toggle_button, this, false);

        TextView chooseText = (TextView) toggleButtonRelativeLayout.findViewById(R.id.tv_choose_text);
        chooseText.setText(selectText);
        // The original label kept in the tag is what the "全部" branch and setToggleButtonTextReset
        // restore.
        chooseText.setTag(selectText);

        mTabPostion++;
        toggleButtonRelativeLayout.setTag(mTabPostion);

        toggleButtonRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When switching tabs, the open window is dismissed and the previous tab's arrow
                // is reset; mSelectPosition still holds the old index at this point.
                if (!v.equals(mSelectedView)) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        ImageView imageView = (ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1);
                        imageView.setImageResource(R.mipmap.ic_down_jiantou);
                    }
                }

                mSelectedView = v;
                mSelectPosition = (int) mSelectedView.getTag();
                // From a click, isSameView is true, so clicking the same tab again closes the
                // window and clicking any other tab opens it.
                expandPopView();
            }

        });

        this.addView(toggleButtonRelativeLayout);
        mTabViewLists.add(toggleButtonRelativeLayout);

        RelativeLayout viewRelativeLayout = new RelativeLayout(mContext);
        // Semi-transparent backdrop around the grid; a tap on it outside the grid closes the popup
        // through the listener below.
        viewRelativeLayout.setBackgroundColor(Color.parseColor("#b0000000"));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        PopOneGridView popViewContent = new PopOneGridView(mContext, style);
        popViewContent.setCallBackAndData(list, this, onSelectListener);
        viewRelativeLayout.addView(popViewContent, layoutParams);
        viewRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCollapsePopView();
            }
        });

        mViewLists.add(viewRelativeLayout);
    }

    /**
     * Replaces the items of tab setPosition, moves its highlight back to item 0 and restores its
     * original label, since "全部" takes the restore branch.
     */
    public void notifyDataChange(int setPosition, List<TypeList> datas) {
        ((PopOneGridView) mViewLists.get(setPosition).getChildAt(0)).setListData(datas);
        ((PopOneGridView) mViewLists.get(setPosition).getChildAt(0)).resetView();
        setToggleButtonText("全部", setPosition);
    }

    /**
     * For example, with three tabs and setPosition 1, tabs 0 and 2 return to item 0 and their
     * original labels.
     */
    public void resetViewOther(int setPosition) {
        for (int i = 0; i < mViewLists.size(); i++) {
            if (setPosition != i) {
                ((PopOneGridView) mViewLists.get(i).getChildAt(0)).resetView();
                setToggleButtonTextReset(i);
            }
        }

    }

    public void setCurrentItem(int position, int selectionPosition) {
        // Must be set first, because setSelectStatus calls back into setToggleButtonText, which
        // labels the tab at mSelectPosition.
        mSelectPosition = position;
        ((PopOneGridView) mViewLists.get(position).getChildAt(0)).setSelectStatus(selectionPosition);
    }

    public void addSectionItemToExpandTab(String selectText, List<TypeList> list, int style, final PopOneGridView.OnSelectListener onSelectListener) {
        this.addItemToExpandTab(selectText, list, style, new PopOneGridView.OnSelectListener() {
            @Override
            public void getValue(TypeList typeList, int postion) {
                for (ViewGroup pop : mViewLists) {
                    try {
                        // Every tab except index 3 is reset, including the tab that made the
                        // selection, so its label, set by the grid just before, goes back to its
                        // original text.
                        if (mViewLists.indexOf(pop) != 3) {
                            ((PopOneGridView) pop.getChildAt(0)).resetView();
                            setToggleButtonText("全部", mViewLists.indexOf(pop));
                        }
                    } catch (Exception e) {
                        JLog.e("addITemsToExpandTab", e.toString());
                    }
                }

                onSelectListener.getValue(typeList, postion);

            }

            @Override
            public void onPopShow() {
                onSelectListener.onPopShow();
            }
        });
    }

    /**
     * Selections here reset only the tab at index 3 before reaching the caller's listener.
     */
    public void addOtherItemToExpandTab(String selectText, List<TypeList> list, int style, final PopOneGridView.OnSelectListener onSelectListener) {
        this.addItemToExpandTab(selectText, list, style, new PopOneGridView.OnSelectListener() {
            @Override
            public void getValue(TypeList typeList, int postion) {
                for (ViewGroup pop : mViewLists) {
                    try {
                        if (mViewLists.indexOf(pop) == 3) {
                            ((PopOneGridView) pop.getChildAt(0)).resetView();
                            setToggleButtonText("全部", mViewLists.indexOf(pop));
                        }
                    } catch (Exception e) {
                        JLog.e("addITemsToExpandTab", e.toString());
                    }
                }

                onSelectListener.getValue(typeList, postion);
            }

            @Override
            public void onPopShow() {
                onSelectListener.onPopShow();
            }
        });
    }

    private void expandPopView() {
        if (mPopupWindow == null) {
            int[] location = new int[2];
            mTabViewLists.get(mSelectPosition).getLocationOnScreen(location);
            // Room from the tab down to the screen bottom less a margin: display 1920, tab top
            // 300, tab bottom 120 and margin 150 px give 1920-300-120-150 = 1350. The height is
            // computed only when the window is created.
            int h = mDisplayHeight - location[1] - mTabViewLists.get(mSelectPosition).getBottom() -
                    getResources().getDimensionPixelSize(R.dimen.dimen_50);
            mPopupWindow = new PopupWindow(mViewLists.get(mSelectPosition), mDisplayWidth, h);

            // A background drawable together with outside touch lets a tap outside the window
            // dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(false);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Every dismissal, including outside taps, points the current tab's arrow back
                    // down.
                    onCollapsePopView();
                }
            });
        }
        // 用于重置位置变更的情况
        boolean isSameView = mTabViewLists.get(mSelectPosition).equals(mSelectedView);
        if (isSameView) {
            if (!mPopupWindow.isShowing()) {
                this.showPopView();
            } else {
                this.onCollapsePopView();
            }
        } else {
            this.onCollapsePopView();
        }
    }

    /**
     * Returns true only when this call closed a showing window; with no window yet it just resets
     * the arrow and returns false.
     */
    public boolean onCollapsePopView() {
        if (mTabViewLists != null && mTabViewLists.size() > 0) {
            ImageView imageView = (ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1);
            imageView.setImageResource(R.mipmap.ic_down_jiantou);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();

            return true;
        }

        return false;
    }

    /**
     * Expects the window to exist, which expandPopView ensures before calling here.
     */
    public void showPopView() {
        // 重新将原来的界面添加到PopWindow中
        if (mPopupWindow.getContentView() != mViewLists.get(mSelectPosition)) {
            mPopupWindow.setContentView(mViewLists.get(mSelectPosition));
        }
        ImageView imageView = (ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1);
        imageView.setImageResource(R.mipmap.ic_up_jiantou);
        // Anchored below the whole tab row with no offset, not below the single tab.
        mPopupWindow.showAsDropDown(ExpandTabView.this, 0, 0);

        PopOneGridView gridView = null;
        if (mViewLists.get(mSelectPosition).getChildCount() > 0 &&
                mViewLists.get(mSelectPosition).getChildAt(0) instanceof PopOneGridView) {
            gridView = (PopOneGridView) mViewLists.get(mSelectPosition).getChildAt(0);
        }

        // Each show reports onPopShow to the grid's listener, which the section and other wrappers
        // pass on to the caller.
        if (gridView != null && gridView.getOnSelectListener() != null) {
            gridView.getOnSelectListener().onPopShow();
        }

    }

    /**
     * Relabels the tab at mSelectPosition and points its arrow down. "全部" restores the tagged
     * label in the middle colour; any other text is shown in the tab colour.
     */
    public void setToggleButtonText(String text) {
        TextView chooseTextView = (TextView) mTabViewLists.get(mSelectPosition).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageView = (ImageView) mTabViewLists.get(mSelectPosition).getChildAt(1);
            imageView.clearAnimation();
            imageView.setImageResource(R.mipmap.ic_down_jiantou);
        }
        if ("全部".equals(text)) {
            chooseTextView.setText((String) chooseTextView.getTag());
            chooseTextView.setTextColor(getResources().getColor(R.color.color_text_middle));
        } else {
            chooseTextView.setTextColor(getResources().getColor(R.color.color_tab_text));
            chooseTextView.setText(text);
        }
    }

    public void setToggleButtonText(String text, int position) {
        TextView chooseTextView = (TextView) mTabViewLists.get(position).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageView = (ImageView) mTabViewLists.get(position).getChildAt(1);
            imageView.clearAnimation();
            imageView.setImageResource(R.mipmap.ic_down_jiantou);
        }
        if ("全部".equals(text)) {
            chooseTextView.setText((String) chooseTextView.getTag());
            chooseTextView.setTextColor(getResources().getColor(R.color.color_text_middle));
        } else {
            chooseTextView.setTextColor(getResources().getColor(R.color.color_tab_text));
            chooseTextView.setText(text);
        }
    }

    /**
     * Restores the tab's original label and colour whatever was shown, and points its arrow down.
     */
    public void setToggleButtonTextReset(int position) {
        TextView chooseTextView = (TextView) mTabViewLists.get(position).getChildAt(0);
        if (mTabViewLists != null) {
            ImageView imageView = (ImageView) mTabViewLists.get(position).getChildAt(1);
            imageView.clearAnimation();
            imageView.setImageResource(R.mipmap.ic_down_jiantou);
        }

        chooseTextView.setText((String) chooseTextView.getTag());
        chooseTextView.setTextColor(getResources().getColor(R.color.color_text_middle));

    }
}
