/*
 * Shows and edits the logged-in user's profile: avatar, nickname, location and phone, with entry
 * points to change the password and to log out. onCreate wires every row to onClick and then
 * fetches the profile through LoginBiz. The result is cached with LoginUtil, and showUserInfo
 * draws that cached copy. Edits wait in the views and in the fields imgFile, cityId and provinceId
 * until submitUserInfo sends them in one request. The avatar is uploaded as soon as it is cropped,
 * and the value returned is kept for that later save. Child screens answer through
 * onActivityResult, keyed by request code, and permission answers go back to the camera or gallery
 * through onRequestPermissionsResult.
 */
package android.decorate.raltetor.com.pages.mine.login;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.callback.EmptyStub;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.avatorselect.ClipImageActivity;
import android.decorate.raltetor.com.utils.CameraUtils;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.InputMethodUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Tag for JLog output: the simple class name.
     */
    private static String logTag = UserInfoActivity.class.getSimpleName();
    /**
     * Built from the clock when the class is initialised, so every instance in the process sees
     * the same name.
     */
    public static final String photoFileName = System.currentTimeMillis() + ".png";
    private HeadView headView;
    private RelativeLayout logoLayout;
    private ImageView avatarView;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout locationLayout;
    private TextView locationText;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private RelativeLayout modifyPwdLayout;
    private TextView saveButton;
    private TextView logoutButton;
    private UserInfo userInfo;
    /**
     * Local path of the image being handled. It holds the camera file, then the picked gallery
     * file, then the cropped file that is uploaded and shown.
     */
    private String imagePath;
    /**
     * Value returned by a successful avatar upload. submitUserInfo sends it as "imgfile" and
     * writes it into the cached profile. It stays null until an upload succeeds on this screen.
     */
    private String imgFile;
    /**
     * Inflated nickname editor, replaced each time the dialog opens.
     */
    private View editorView;

    /**
     * Ids from the location picker. submitUserInfo sends them only when they are not empty, so a
     * location never picked here is not sent.
     */
    private String cityId;
    private String provinceId;
    /**
     * Names from the picker, used only to build the location label.
     */
    private String cityName;
    private String provinceName;

    /**
     * Plain launcher with no extras; the screen loads its data itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initViews();
        // Posting to the head view's queue runs the fetch after onCreate returns, once the layout
        // and view fields are in place.
        headView.post(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page timing; onPause ends it under getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    /**
     * The back button finishes the screen, and both right buttons are hidden.
     */
    private void initHead() {
        JLog.v(logTag, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(this.getString(R.string.text_user_info));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run before the fetch, because the fetch callbacks write into these view fields.
     * initHead comes first since onCreate posts to headView.
     */
    private void initViews() {
        initHead();
        logoLayout = findViewById(R.id.rl_logo);
        avatarView = findViewById(R.id.img_user_logo);
        nicknameLayout = findViewById(R.id.rl_nickname);
        nicknameText = findViewById(R.id.text_nickname);
        locationLayout = findViewById(R.id.rl_location);
        locationText = findViewById(R.id.text_location);
        phoneLayout = findViewById(R.id.rl_phone);
        phoneText = findViewById(R.id.text_phone);
        modifyPwdLayout = findViewById(R.id.rl_modify_pwd);
        saveButton = findViewById(R.id.btn_save_userInfo);
        logoutButton = findViewById(R.id.btn_login_out);
        logoLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every row, logout included, does nothing while no user is logged in. The check runs
        // again on each click.
        if (!LoginUtil.isUserLogin(getApplicationContext())) {
            return;
        }
        if (v == logoLayout) {
            showAvatarChooser();
        } else if (v == nicknameLayout) {
            showNicknameDialog();
        } else if (v == locationLayout) {
            // The picker's answer comes back in onActivityResult under SELECT_CITY_REQUEST.
            SelectLocationActivity.startActivityForResult(this);
        } else if (v == phoneLayout) {
            ResetPhoneActivity.launch(this);
        } else if (v == modifyPwdLayout) {
            UpdatePwdActivity.launch(this);
        } else if (v == saveButton) {
            submitUserInfo();
        } else if (v == logoutButton) {
            showLogoutDialog();
        }
    }

    /**
     * The left button confirms the logout; the right button only closes the dialog.
     */
    private void showLogoutDialog() {
        String title = getString(R.string.text_confirm_logout_title);
        AlertDialogUtil.showTwoButtonDialog(this, title, null,
                new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {
                        // Login is checked again when the user confirms. If nobody is logged in by
                        // then, the confirm does nothing.
                        if (!LoginUtil.isUserLogin(getApplication())) {
                            return;
                        }

                        // The logout event reads the channel, user id and login name from the
                        // stored login data, so it has to run before that data is deleted below.
                        AnalyzeAgent.getInstance().onUserLogout(LoginUtil.getChannel(UserInfoActivity.this),
                                LoginUtil.getUserId(UserInfoActivity.this),
                                LoginUtil.getUserInfo(UserInfoActivity.this).getLoginname());
                        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "login_out");
                        // Local login data, except the last user name, is cleared before the
                        // server call. This way the local state is gone whatever the network
                        // result.
                        LoginUtil.deleteAllWithoutLastUserName(getApplication());
                        // The screen closes on either completion or error, and the response body
                        // is ignored.
                        LoginBiz.getInstance(getApplication()).userLogout(new Observer() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((BaseResponse) o);
                            }

                            @Override
                            public void onCompleted() {
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                finish();
                            }

                            public void handleResponse(BaseResponse response) {
                            }
                        });
                    }

                    @Override
                    public void onRightButtonClickListener() {
                    }
                });

    }

    /**
     * Sends the pending profile edits in one request. The nickname is always sent; the other
     * fields are sent only when set during this visit.
     */
    private void submitUserInfo() {
        HashMap<String, String> param = new HashMap<>();
        // The nickname comes from the label, which holds either the fetched name or the one set in
        // the dialog. An empty label stops here, before any request.
        if (TextUtils.isEmpty(nicknameText.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), "用户名不能为空");
            return;
        } else {
            param.put("nickname", nicknameText.getText().toString());
        }
        // imgFile is set only after a successful avatar upload, and the ids only after a location
        // pick.
        if (!TextUtils.isEmpty(imgFile)) {
            param.put("imgfile", imgFile);
        }
        if (!TextUtils.isEmpty(cityId)) {
            param.put("city_id", cityId);
        }
        if (!TextUtils.isEmpty(provinceId)) {
            param.put("province_id", provinceId);
        }
        // The loading dialog is closed again in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        LoginBiz.getInstance(getApplicationContext()).updateUserInfo(param, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            public void handleResponse(BaseResponse response) {
                // Only code "1000" updates the cached profile and posts an EmptyStub on the
                // default EventBus for its subscribers. The server description is shown as a toast
                // for every response.
                if ("1000".equals(response.getCode())) {
                    userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    // The nickname is always written from the label; the avatar is written only
                    // when one was uploaded.
                    userInfo.setNickname(nicknameText.getText().toString());
                    if (!TextUtils.isEmpty(imgFile)) {
                        userInfo.setImgfile(imgFile);
                    }
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                    EventBus.getDefault().post(new EmptyStub());
                }
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            }
        });
    }

    /**
     * The dialog changes only the label. Nothing is sent until the save button runs
     * submitUserInfo.
     */
    private void showNicknameDialog() {
        editorView = LayoutInflater.from(this).inflate(R.layout.layout_change_nickname_editor, null);
        final EditText nicknameEdit = (EditText) editorView.findViewById(R.id.et_nickname);
        nicknameEdit.setText(nicknameText.getText().toString());
        // Puts the cursor after the current text.
        nicknameEdit.setSelection(nicknameText.getText().toString().length());
        nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        final TextView leftBtn = (TextView) editorView.findViewById(R.id.dialog_left_btn);
        TextView rightBtn = (TextView) editorView.findViewById(R.id.dialog_right_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.dismissDialog();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input keeps the previous nickname, and the dialog still closes.
                if (!TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    nicknameText.setText(nicknameEdit.getText().toString());
                }
                AlertDialogUtil.dismissDialog();
            }
        });
        AlertDialogUtil.showCustomViewDialog(UserInfoActivity.this, editorView);
        // Opens the keyboard on the edit field right after the dialog is shown.
        InputMethodUtils.showSoftInputFromWindow(UserInfoActivity.this, nicknameEdit);
    }

    /**
     * Loads the profile from the server and refreshes the cache that showUserInfo reads.
     */
    private void fetchUserInfo() {
        LoginBiz.getInstance(getApplicationContext()).getUserInfo(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<UserInfo>) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            public void handleResponse(BaseResponse<UserInfo> response) {
                // Code "1000" replaces the cached profile with the server data. Any other code
                // shows the description; code "1004" also logs out and closes the screen without
                // drawing it. Other failure codes fall through and draw the previously cached
                // profile.
                if ("1000".equals(response.getCode())) {
                    LoginUtil.saveUserInfo(getApplicationContext(), response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    if (response.getCode().equals("1004")) {
                        LoginActivity.logout(UserInfoActivity.this);
                        finish();
                        return;
                    }
                }
                showUserInfo();
            }
        });
    }

    /**
     * Draws from the LoginUtil cache, not from a response, so it shows whatever was last saved
     * there.
     */
    private void showUserInfo() {
        userInfo = LoginUtil.getUserInfo(getApplicationContext());
        if (userInfo != null) {
            // The default avatar is used as the placeholder, and 100 is passed to
            // ImageLoaderManager.
            ImageLoaderManager imageLoaderManager = new ImageLoaderManager(R.mipmap.ic_avatar_default, 100);
            imageLoaderManager.show(userInfo.getImgfile(), avatarView);
            phoneText.setText(userInfo.getPhone());
            nicknameText.setText(userInfo.getNickname());

            // Example: province "Hebei" and city "Baoding" give "Hebei Baoding". With an empty
            // province the result is " Baoding", which trim turns into "Baoding".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(userInfo.getProvince_name())) {
                sb.append(userInfo.getProvince_name());
            }
            if (!TextUtils.isEmpty(userInfo.getCity_name())) {
                sb.append(" " + userInfo.getCity_name());
            }
            // An empty city leaves the label empty even when a province is set, because the switch
            // below runs only when there is a city name.
            String location = TextUtils.isEmpty(userInfo.getCity_name()) ? "" : userInfo.getCity_name();
            if (!TextUtils.isEmpty(userInfo.getCity_name())) {
                // Municipalities are shown by city name alone
                switch (userInfo.getCity_name()) {
                    case "北京":
                    case "上海":
                    case "天津":
                    case "重庆":
                        location = userInfo.getCity_name();
                        break;
                    default:
                        location = sb.toString().trim();
                        break;
                }
            }
            locationText.setText(location);
        } else {
            // With no cached profile, every field goes back to its placeholder.
            avatarView.setImageResource(R.mipmap.ic_avatar_default);
            phoneText.setText("");
            nicknameText.setText("");
            locationText.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED. Every cancelled child screen, the camera included, is
        // ignored here before any request code is checked.
        if (resultCode == 0) return;
        if (requestCode == SelectLocationActivity.SELECT_CITY_REQUEST) {
            if (data != null) {
                // The new ids are kept for the next save; the label is updated now, but the cached
                // profile is not.
                cityId = data.getStringExtra("city_id");
                provinceId = data.getStringExtra("province_id");
                cityName = data.getStringExtra("cityName");
                provinceName = data.getStringExtra("province_name");
                StringBuilder sb = new StringBuilder();
                // Missing names become empty strings. Province and city are joined by one space
                // with no trim, so "Hebei" and "Baoding" give "Hebei Baoding", and a missing
                // province leaves a leading space.
                String provinceNameTmp = TextUtils.isEmpty(provinceName) ? "" : provinceName;
                String cityNameTmp = TextUtils.isEmpty(cityName) ? "" : cityName;
                sb.append(provinceNameTmp).append(" ").append(cityNameTmp.trim());
                // With no city name, the label is cleared.
                String location = "";
                if (!TextUtils.isEmpty(cityName)) {
                    // Municipalities are shown by city name alone
                    switch (cityName) {
                        case "北京":
                        case "上海":
                        case "天津":
                        case "重庆":
                            location = cityName;
                            break;
                        default:
                            location = sb.toString();
                            break;
                    }
                }
                locationText.setText(location);
            }
        } else if (requestCode == 2) {
            if (data != null) {
                // A result under request code 2 carries the new number in the "phone" extra.
                String phones = data.getStringExtra("phone");
                // Mask the middle digits of the phone number
                StringBuilder sb = new StringBuilder();
                // Indexes 3 to 6 become '*', so "13812345678" shows as "138****5678". A number of
                // three characters or fewer is copied unmasked.
                for (int i = 0; i < phones.toCharArray().length; i++) {
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(phones.charAt(i));
                    }

                }
                phoneText.setText(sb.toString());
                // The masked form, not the raw number, is saved into the cached profile.
                UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                userInfo.setPhone(sb.toString());
                LoginUtil.saveUserInfo(getApplicationContext(), userInfo);

            }
        } else if (requestCode == 101) {
            // Request code 101 takes the photo from the path CameraUtils stores, not from the
            // intent. That is why it is handled before the null-data check below.
            imagePath = CameraUtils.photoPath;
            File temp = new File(imagePath);
            if (temp.exists()) {
                // The crop result comes back under request code 36.
                ClipImageActivity.startForResult(this, imagePath, 36);
            }
        } else {
            // The remaining branches read the result intent, so a null intent ends here.
            if (data == null) {
                return;
            } else if (requestCode == 34) {
                // Gallery result, request code 34 from openGallery. If a file exists at the Uri's
                // path, that path is used directly. Otherwise it is looked up through
                // getImagePath, which may return null.
                Uri selectedImage = data.getData();
                File temp = new File(selectedImage.getPath());
                if (temp.exists()) {
                    imagePath = selectedImage.getPath();
                } else {
                    imagePath = getImagePath(selectedImage);
                }
                ClipImageActivity.startForResult(this, imagePath, 36);
            } else if (requestCode == 36) {
                // Crop result: the cropped file's path comes in the "crop_image" extra.
                ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
                imagePath = data.getStringExtra("crop_image");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                } else {
                    LoginBiz.getInstance(getApplicationContext()).updateUserImg(imagePath, new Observer() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }

                        @Override
                        public void onCompleted() {
                            ProgressDialogUtil.dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        }

                        public void handleResponse(BaseResponse response) {
                            if (response.getCode().equals("1000")) {
                                ImageLoaderManager imageLoaderManager = new ImageLoaderManager(R.mipmap.ic_avatar_default, 100);
                                imageLoaderManager.show("file://" + imagePath, avatarView);
                                imgFile = response.getData().toString();
                            } else {
                                if (response.getCode().equals("1004")) {
                                    LoginActivity.logout(UserInfoActivity.this);
                                }
                                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Item 0 opens the camera and any other item the gallery. On API 23 and above, a missing
     * permission triggers a request with code 37 or 38, which resumes in
     * onRequestPermissionsResult. The chooser is dismissed in every case.
     */
    private void showAvatarChooser() {
        ArrayList<String> listItems = new ArrayList<>();
        listItems.add("相机");
        listItems.add("图库");
        AlertDialogUtil.showMultiItemDialog(this,
                "",
                "",
                listItems, new AlertDialogUtil.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!ActivityUtil.hasPermission(getApplicationContext(), permission.CAMERA)) {
                                    requestPermissions(new String[]{permission.CAMERA}, 37);
                                } else {
                                    openCamera();
                                }
                            } else {
                                openCamera();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The gallery opens directly only when both storage permissions
                                // are already held.
                                if (ActivityUtil.hasPermission(getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE)
                                        && ActivityUtil.hasPermission(getApplicationContext(), permission.READ_EXTERNAL_STORAGE)) {
                                    openGallery();
                                } else {
                                    requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, 38);
                                }
                            } else {
                                openGallery();
                            }
                        }
                        AlertDialogUtil.dismissDialog();

                    }
                });
    }

    /**
     * Turns a content Uri into a file path through the MediaStore DATA column. Any exception is
     * logged and gives null, including a null cursor or an empty result, where reading after a
     * failed moveToFirst throws. The cursor is closed in finally.
     */
    private String getImagePath(Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.MediaColumns.DATA};
            cursor = this.getContentResolver().query(uri, projection, null, null, null);

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            JLog.e(logTag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Picks any image type; the answer arrives in onActivityResult under 34.
     */
    protected void openGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK);
        picture.setType("image/*");
        startActivityForResult(picture, 34);
    }

    /**
     * The package name goes to CameraUtils. onActivityResult later reads the file from
     * CameraUtils.photoPath under request code 101.
     */
    protected void openCamera() {
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera request 37 opens the camera when the first result is granted. An empty results
        // array counts as denied.
        if (requestCode == 37) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_no_camera_permission));
            }
        } else if (requestCode == 38) {
            // Storage request 38 needs at least two results and opens the gallery when either one
            // is granted.
            if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openGallery();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_no_storage_permission));
            }
        }
    }

    /**
     * Page id used for the analytics page end in onPause and the logout action.
     */
    @Override
    public String getPageId() {
        return "page_account_user_info";
    }
}
