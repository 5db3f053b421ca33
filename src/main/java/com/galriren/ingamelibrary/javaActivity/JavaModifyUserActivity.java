/*
 * Lets a signed-in user edit up to seven profile fields and replace the head image. onCreate reads
 * the UserBean from the launching intent and asks the server which fields are editable. On message
 * 3, dispatchMessage shows and prefills just those rows. A new head image goes through an action
 * sheet, a permission request when needed, the gallery (request 1) or the camera (request 2), a
 * crop (request 3) and an upload, and the returned URL is kept under HEAD_URL in UPreferences.
 * Each network callback parses its reply and hands the result to dispatchMessage by sending what
 * code 3, 5, 6, 7 or 8 to handler.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.apkfuns.logutils.LogUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.TakePhotoUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class JavaModifyUserActivity extends BaseActivity
        implements View.OnClickListener, ActionSheet.OnActionSheetSelected {

    /**
     * Shown while each of the three server requests runs; every callback branch hides it again,
     * including the error path.
     */
    private ProgressBar progressBar;
    private LinearLayout backLayout;
    private TextView titleName;
    private ImageView rightClose;
    private Button sureButton;

    private CircleImageView headImage;
    private EditText nicknameEdit;
    private EditText nameEdit;
    private EditText identityEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private TextView birthContentText;
    

    /**
     * Label views for the rows, filled from GlobalState.loginInfo when their row is shown, or set
     * to an empty string when loginInfo is null.
     */
    private TextView nicknameText;
    private TextView nameText;
    private TextView identityText;
    private TextView birthText;
    private TextView phoneText;
    private TextView emailText;
    private TextView headText;
    
    

    /**
     * Rows for the seven editable fields; dispatchMessage makes a row visible when the server
     * lists its code, from 1 for the head image through 7 for email.
     */
    private RelativeLayout headLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout identityLayout;
    private RelativeLayout birthLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout emailLayout;

    /**
     * Field codes from the switch request, appended in loadUserTypes and read on message 3; never
     * null, but it stays empty when that request fails.
     */
    private List<Integer> userTypes = new ArrayList<>();

    /**
     * Folder for the camera file before Android 10 and for the crop output of both sources; it
     * ends with a separator, so photoDir + photoFileName is a full file path.
     */
    private String photoDir = Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator;
    /**
     * Fixed once per instance, so every camera shot and crop in one instance reuses the same name,
     * e.g. crop output photoDir + "<millis>_photo.jpeg". A recreated instance gets a new name, and
     * a pending crop is then found through the saved cropImageFile instead.
     */
    private String photoFileName = System.currentTimeMillis() + "_photo.jpeg";
    /**
     * Set by takePhoto and read again when the camera returns with request 2, also in an instance
     * recreated meanwhile (saved in onSaveInstanceState). It stays null if no camera app resolves
     * or the MediaStore insert fails.
     */
    private Uri imageUri;
    /**
     * Set by the crop call for request 1 or 2 and read when the crop returns with request 3, also in
     * an instance recreated meanwhile (saved in onSaveInstanceState).
     */
    private File cropImageFile;
    /**
     * Host listener taken from IngameSdkManager; when it is null, an award in the edit reply is
     * not reported to anyone.
     */
    private OnUserChangeListener userChangeListener;
    
    /**
     * Profile passed by the caller; its values prefill the rows that message 3 makes visible.
     */
    private UserBean user;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_java_modify_user);
        progressBar = findViewById(R.id.progress_bar);

        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();

        // The caller puts a UserBean under "user"; dispatchMessage reads its fields directly to
        // prefill the rows.
        user = (UserBean)getIntent().getSerializableExtra("user") ;
        // Restores the camera and crop targets so a result for request 2 or 3 that reaches a
        // recreated activity can still be handled.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            cropImageFile = (File) savedInstanceState.getSerializable("cropImageFile");
        }
        
        // Starts the request before the views are looked up; the row views are only touched when
        // the reply triggers message 3.
        loadUserTypes();

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either value may still be null here, and it then restores as null.
        outState.putParcelable("imageUri", imageUri);
        outState.putSerializable("cropImageFile", cropImageFile);
    }

    /**
     * 加载用户类型
     */
    private void loadUserTypes() {
        // The common params are signed last, so checkParamToken covers every other key; anything
        // put into the map after the sign call would not be covered.
        showProgressBarWithFlags(progressBar);
        Map<String, String> map = CommonParams.getCommonParams();
        map.put("checkParamToken", SignUtils.sign(map));
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://sdk-service.example/api/sdk/getUserInfoSwitch");
        builder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);

                // An empty body ends the request with no rows shown; the progress bar is already
                // hidden at this point.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<Integer> types = parseUserTypes(response);
                        // A null or empty list, like a JSON error, is routed to this callback's
                        // own onError, which only logs and hides the progress bar.
                        if (types != null && types.size() > 0) {
                            // Appends rather than replaces; the request runs once per onCreate, so
                            // the list holds a single server reply.
                            userTypes.addAll(types);
                            handler.sendEmptyMessage(3);
                        } else {
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        backLayout = findViewById(R.id.j_title_back_ll);
        titleName = findViewById(R.id.j_title_tv);
        rightClose = findViewById(R.id.j_title_right_img);
        
        LinearLayout contentLayout = findViewById(R.id.j_modify_content_ll);
        
        headImage = findViewById(R.id.j_modify_head_img);
        nicknameEdit = findViewById(R.id.j_modify_nickname_edt);
        nameEdit = findViewById(R.id.j_modify_name_edt);
        identityEdit = findViewById(R.id.j_modify_identity_edt);
        birthContentText = findViewById(R.id.j_modify_birth_content_tv);
        phoneEdit = findViewById(R.id.j_modify_phone_edt);
        emailEdit = findViewById(R.id.j_modify_email_edt);
        
        headText = findViewById(R.id.j_modify_head_tv);
        nicknameText = findViewById(R.id.j_modify_nickname_tv);
        nameText = findViewById(R.id.j_modify_name_tv);
        identityText = findViewById(R.id.j_modify_identity_tv);
        birthText = findViewById(R.id.j_modify_birth_tv);
        phoneText = findViewById(R.id.j_modify_phone_tv);
        emailText = findViewById(R.id.j_modify_email_tv);

        headLayout = findViewById(R.id.j_modify_head_rl);
        nicknameLayout = findViewById(R.id.j_modify_nickname_rl);
        nameLayout = findViewById(R.id.j_modify_name_rl);
        identityLayout = findViewById(R.id.j_modify_identity_rl);
        birthLayout = findViewById(R.id.j_modify_birth_rl);
        phoneLayout = findViewById(R.id.j_modify_phone_rl);
        emailLayout = findViewById(R.id.j_modify_email_rl);
        
        sureButton = findViewById(R.id.j_modify_sure_btn);

        // Show type "2" narrows the content to 70% width and shows a close icon; any other value
        // shows the back row instead. Both controls end the activity in onClick.
        if ("2".equals(GlobalState.showType)) {
            setViewWidth70Percent(contentLayout);
            rightClose.setVisibility(View.VISIBLE);
            rightClose.setImageResource(R.mipmap.bzly_close_img);
        } else {
            backLayout.setVisibility(View.VISIBLE);
        }

        // Title and button texts come from the login config; a null config leaves both blank.
        AppInfo loginInfo = GlobalState.loginInfo;
        titleName.setText(loginInfo != null ? loginInfo.getModifyTitleText() : "");
        sureButton.setText(loginInfo != null ? loginInfo.getModifySureText() : "");

        // Only the birth row gets a listener, opening the date picker; the other rows hold
        // EditTexts edited in place.
        backLayout.setOnClickListener(this);
        rightClose.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        
    }

    @Override
    public void dispatchMessage(Message msg) {
        AppInfo loginInfo;
        switch (msg.what) {
            case 3:
                if (userTypes != null && userTypes.size() > 0) {
                    // Each code shows and prefills one row; unknown codes are skipped and a
                    // repeated code just redoes the same settings. For a reply of [2, 5], only the
                    // nickname and birth rows become visible.
                    for (int i = 0; i < userTypes.size(); i++) {
                        // The Integer element is unboxed for ==, so the comparison is by number
                        // rather than by object identity.
                        if (userTypes.get(i) == 1){
                            headLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            headText.setText(loginInfo != null ? loginInfo.getHeadLabel() : "");
                            // Loads the user's head icon URL, showing default_icon while loading
                            // and when loading fails.
                            Glide.with(JavaModifyUserActivity.this)
                                    .load(user.getHead_icon())
                                    .placeholder(R.mipmap.default_icon)
                                    .error(R.mipmap.default_icon)
                                    .into(headImage);
                        } else if (userTypes.get(i) == 2){
                            nicknameLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            nicknameText.setText(loginInfo != null ? loginInfo.getNicknameLabel() : "");
                            nicknameEdit.setText(user.getNickname());
                        } else if (userTypes.get(i) == 3){
                            nameLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            nameText.setText(loginInfo != null ? loginInfo.getTrueNameLabel() : "");
                            nameEdit.setText(user.getTruename());
                        } else if (userTypes.get(i) == 4){
                            identityLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            identityText.setText(loginInfo != null ? loginInfo.getIdCodeLabel() : "");
                            identityEdit.setText(user.getIdcode());
                        } else if (userTypes.get(i) == 5){
                            birthLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            birthText.setText(loginInfo != null ? loginInfo.getBirthLabel() : "");
                            birthContentText.setText(user.getBorn());
                        } else if (userTypes.get(i) == 6){
                            phoneLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            phoneText.setText(loginInfo != null ? loginInfo.getPhoneLabel() : "");
                            phoneEdit.setText(user.getPhone());
                        } else if (userTypes.get(i) == 7){
                            emailLayout.setVisibility(View.VISIBLE);
                            loginInfo = GlobalState.loginInfo;
                            emailText.setText(loginInfo != null ? loginInfo.getEmailLabel() : "");
                            emailEdit.setText(user.getEmail());
                        }
                    }
                }
                break;

            case 5:
                // Reads the URL that handleUploadResponse stored just before sending this message,
                // so the new image replaces the old one.
                String imageUrl = UPreferences.getString(this, "HEAD_URL", "");
                ToastUtil.showToast(JavaModifyUserActivity.this, (String) msg.obj);
                Glide.with(this).load(imageUrl).into(headImage);
                break;

            case 6:
                ToastUtil.showToast(JavaModifyUserActivity.this, (String) msg.obj);
                break;

            // Profile saved: shows the server message, closes the screen, then broadcasts so
            // receivers of that action can refresh user data.
            case 7:
                ToastUtil.showToast(JavaModifyUserActivity.this, (String) msg.obj);
                finish();
                sendRefreshBroadcast();
                break;

            case 8:
                ToastUtil.showToast(JavaModifyUserActivity.this, (String) msg.obj);
                break;

        }
    }

    /**
     * 解析用户类型
     */
    synchronized List<Integer> parseUserTypes(String data) throws JSONException {
        // Expects {"code":"200","data":{"type":[...]}}. Any other code returns null, and a missing
        // data or type key throws JSONException to the caller.
        JSONObject object = new JSONObject(data);
        String code = StringUtils.tryGetString(object, "code", "");
        String msg = StringUtils.tryGetString(object, "msg", "");
        if (code.equals("200")) {
            JSONObject json = object.getJSONObject("data");
            if (json != null) {
                List<Integer> list = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("type");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is cast to Integer, so the array is expected to hold whole
                    // numbers; e.g. [1,2,7] yields the list 1, 2, 7.
                    int result = (Integer) jsonArray.get(i);
                    list.add(result);
                }
                return list;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both title controls close the screen; showType decides which of them is visible.
        if (id == R.id.j_title_back_ll || id == R.id.j_title_right_img) {
            finish();
        } else if (id == R.id.j_modify_head_img) {
            AppInfo loginInfo = GlobalState.loginInfo;
            // The sheet texts are pushed into ActionSheet before it is shown; the chosen entry
            // comes back through onClick(int).
            ActionSheet.setText(loginInfo.getHeadSheetTitle(), loginInfo.getHeadSheetAlbumText(),
                    loginInfo.getHeadSheetCameraText(), loginInfo.getHeadSheetCancelText());
            ActionSheet.showSheet(this, this, null);
        } else if (id == R.id.j_modify_sure_btn) {

            // Sends the last uploaded head URL, or an empty string if none was stored. Every field
            // is sent, including rows the server did not list, with whatever text those views
            // hold.
            String imageUrl = UPreferences.getString(this, "HEAD_URL", "");
            String nickname = nicknameEdit.getText().toString().trim();
            String name = nameEdit.getText().toString().trim();
            String identity = identityEdit.getText().toString().trim();
            String birth = birthContentText.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            String email = emailEdit.getText().toString().trim();

            submitUserInfo(imageUrl, nickname, name, identity, birth, phone, email);
        } else if (id == R.id.j_modify_birth_rl) {
            LogUtils.d("点击选择日期 ");
            showBirthPicker();
        }
    }

    /**
     * 发送 刷新数据 广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Broadcast with this action and the extra message=success, sent right after finish on a
        // successful save.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 刷新数据广播");
    }

    /**
     * 日期选取
     */
    private void showBirthPicker() {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtils.d("date:" + StringUtils.dateToStringYMD(date));
                // Only updates the displayed birth text; the date reaches the server only when the
                // submit button is pressed.
                birthContentText.setText(StringUtils.dateToStringYMD(date));
            }
        }).setSubmitText(GlobalState.loginInfo.getPickerSubmitText())
                .setCancelText(GlobalState.loginInfo.getPickerCancelText())
                .build();
        pvTime.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1 comes from the album choice and opens the picker. Request 2 comes from the
        // camera choice and takes a photo only when all three requested permissions are granted;
        // otherwise nothing happens.
        switch (requestCode) {
            case 1:
                pickFromGallery();
                break;
            case 2:
                LogUtils.d("拍照权限申请返回");
                if (grantResults.length == 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    //同意授予权限
                    takePhoto();
                }
                break;
        }
    }


    @Override
    public void onClick(int which) {
        // Codes come from ActionSheet: 100 for the album, 200 for the camera, 300 for cancel.
        switch (which) {
            case 100:
                // 从相册选择
                LogUtils.d("从相册选择");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    pickFromGallery();
                }
                break;

            case 200:
                // 从拍照选择
                LogUtils.d("从拍照选择");
                // The camera path needs CAMERA plus both storage permissions. If any is missing,
                // all three are requested together under code 2, matching the length-3 check in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("从拍照选择 -- 有权限");
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    LogUtils.d("从拍照选择 -- 无权限");
                }
                break;

            case 300:
                LogUtils.d("取消选择");
                break;
        }
    }

    /**
     * 从相册获取照片
     */
    private void pickFromGallery() {
        // Picks from the external image collection; the chosen content Uri returns to
        // onActivityResult under request 1.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, 1);
    }

    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        LogUtils.d("调取相机");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture, the method returns without starting anything.
        if (intent.resolveActivity(getPackageManager()) != null) {

            File photoDirFile = new File(photoDir);
            // The folder is created on every version; the crop target for both sources also lives
            // in photoDir.
            if (!photoDirFile.exists()) photoDirFile.mkdirs();
            File photoFile = new File(photoDirFile, photoFileName);
            // From API 29 the photo goes to a MediaStore entry from createMediaStoreUri. API 24 to
            // 28 shares photoFile through the FileProvider authority package name +
            // ".fileprovider", and older versions pass a plain file Uri.
            String photoPath = photoFile.getAbsolutePath();
            /**
             * 7.0 拍照处理
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android 10
                LogUtils.d("android 10 ---");
                imageUri = createMediaStoreUri();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0
                imageUri = FileProvider.getUriForFile(JavaModifyUserActivity.this, getPackageName() + ".fileprovider", photoFile);
            } else {
                imageUri = Uri.fromFile(photoFile);
            }
            LogUtils.d("takePhoto ---imageUri:" + imageUri);

            // A null Uri, from a failed MediaStore insert, means the camera is not started. The
            // write grant lets the camera app store its output at the content Uri.
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Requests 1 (gallery) and 2 (camera) each start a crop with request 3, and the crop's
        // output file is then uploaded.
        switch (requestCode) {
            case 1: {
                LogUtils.d("从相册返回");
                if (resultCode == RESULT_OK) {
                    //获取相册照片Uri
                    Uri data = intent.getData();
                    LogUtils.d("uri:" + data);
                    //获取绝对路径
                    LogUtils.d("filePath:" + FileUtil.getFilePathByUri(this, data));
                    // Crops the picked content Uri into photoDir + photoFileName; the returned
                    // File is kept for request 3 and survives recreation.
                    cropImageFile = TakePhotoUtil.cropRawPhoto(this, data, photoDir + photoFileName, 3);

                }
                break;
            }
            case 2: {
                LogUtils.d("从拍照返回");
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        LogUtils.d("imageUri:" + imageUri);
                        // Crops the camera output through the Uri that takePhoto set, restored
                        // from the saved state if the activity was recreated.
                        cropImageFile = TakePhotoUtil.cropRawPhoto(this, imageUri, photoDir + photoFileName, 3);
                    }
                }
                break;
            }
            case 3:
                // A null result intent is ignored; only a crop file that exists on disk is
                // uploaded.
                if (intent != null) {
                    LogUtils.d("从裁剪返回");
                    if (cropImageFile.exists()) {
                        LogUtils.d("mCropImageFile：" + cropImageFile.getAbsolutePath());
                        uploadHeadImage(cropImageFile);
                    }
                }
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage(File imageFile) {
        // Posts the cropped file as the multipart part "images", named image.png, together with
        // the signed common params; the signature covers only the params, not the file.
        showProgressBarWithFlags(progressBar);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("checkParamToken", SignUtils.sign(params));
        PostFormBuilder builder = OkHttpUtils.post()
                .addFile("images", "image.png", imageFile).url("https://sdk-service.example/api/contact/uploadImg");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                handleUploadResponse(response);
            }
        });
    }

    /**
     * A "200" code with a non-empty data string stores that URL and sends message 5. A "200" with
     * empty data does nothing, and any other code sends message 6 with the server msg. Unparsable
     * replies are only printed.
     */
    private void handleUploadResponse(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            String code = StringUtils.tryGetString(rootObject, "code", "");
            String msg = StringUtils.tryGetString(rootObject, "msg", "");
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(rootObject, "data", "");
                if (!StringUtils.isEmpty(data)) {
                    LogUtils.d("imageUrl :" + data);
                    // Stored before the message is sent, so case 5 and a later submit both read
                    // the new URL.
                    UPreferences.putString(this, "HEAD_URL", data);
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

            } else {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = msg;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交信息
     */
    private void submitUserInfo(String imageUrl, String nickname, String name, String identity, String birth, String phone, String email) {
        showProgressBarWithFlags(progressBar);
        // USER_ID_KEY is read from preferences and sent as userId; an empty id is still sent.
        String userID = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userID);
        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userID);
        params.put("imageUrl", imageUrl);
        params.put("nickname", nickname);
        params.put("truename", name);
        params.put("idcode", identity);
        params.put("born", birth);
        params.put("phone", phone);
        params.put("email", email);

        // serverId is added only when isLuckGame is "0" and a server id was stored. It is put in
        // before signing so the token covers it.
        if (GlobalState.isLuckGame.equals("0")) {
            String serverID = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverID)) {
                params.put("serverId", serverID);
            }
        }

        params.put("checkParamToken", SignUtils.sign(params));
        LogUtils.d("modifyUserInfo -- userId:" + userID + ",imageUrl:" + imageUrl + ",nickname:" + nickname + ",truename:"
                + name + ",idcode:" + identity + ",born:" + birth + ",phone:" + phone + ",email:" + email);
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://sdk-service.example/api/login/editUserInfo");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);

                // An empty reply ends silently once the progress bar is hidden.
                if (!StringUtils.isEmpty(response)) {
                    handleModifyResponse(response);
                }
            }
        });
    }


    /**
     * 处理修改返回数据
     */
    private void handleModifyResponse(String data) {
        try {
            JSONObject rootObject = new JSONObject(data);
            String code = StringUtils.tryGetString(rootObject, "code", "");
            String msg = StringUtils.tryGetString(rootObject, "msg", "");
            // On "200", a non-empty data.award is passed to userChangeListener before message 7
            // closes the screen. A missing data object throws JSONException and no message is
            // sent. Other codes send message 8.
            if (code.equals("200")) {
                JSONObject json = rootObject.getJSONObject("data");
                String award = StringUtils.tryGetString(json, "award", "");
                if (!StringUtils.isEmpty(award)) {
                    if (userChangeListener != null) {
                        userChangeListener.userChangeInfoMessage(award);
                    }
                }

                Message message = Message.obtain();
                message.what = 7;
                message.obj = msg;
                handler.sendMessage(message);

            } else {
                Message message = Message.obtain();
                message.what = 8;
                message.obj = msg;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在媒体库中创建拍照图片的 Uri
     */
    private Uri createMediaStoreUri() {
        // Only reached from takePhoto's API 29 branch, where the RELATIVE_PATH column is
        // available.
        String state = Environment.getExternalStorageState();
        ContentValues values;
        ContentResolver resolver = getContentResolver();
        Uri uri;
        // 判断SD卡是否存在，将其插入到对应路径
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, photoFileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        // The entry is placed under Pictures/0/, with the per-instance photoFileName as its
        // display name.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "0"
                + "/");
        // Inserts into the external image collection when storage is mounted, and into the
        // internal one otherwise. insert can return null, in which case takePhoto does not launch
        // the camera.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储
            uri =resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // 内部存储
            uri =resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        return uri;
    }
}
