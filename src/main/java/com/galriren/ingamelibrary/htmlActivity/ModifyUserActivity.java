/*
 * Shows the user-profile web page inside the web view and connects it to native profile editing
 * and head-image upload. The page URL is fetched from the server with signed parameters and loaded
 * once parsing succeeds. The page calls the "Answer" JavaScript interface to submit the profile
 * fields or to change the head image. A new head image is picked from the gallery or taken with
 * the camera, cropped, and uploaded. Its returned URL is pushed back into the page and kept in
 * preferences under "HEAD_URL", which the later profile submit reads. Network and parse results
 * are posted as numbered messages, and dispatchMessage turns each code into a toast, a page load
 * or a finish.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.TakePhotoUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.galriren.ingamelibrary.view.MyWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */

public class ModifyUserActivity extends BaseActivity {

    private ProgressBar progressBar;
    private OnUserChangeListener userChangeListener;
    private String modifyUserUrl;
    /**
     * Folder on external storage that holds the camera file below Android 10 and the crop output
     * on every version.
     */
    private String photoDir = Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator;
    /**
     * Computed when the instance is built, so the camera and crop steps of one instance share the
     * name, while a recreated screen gets a new one.
     */
    private String photoName = (System.currentTimeMillis()) + "_photo.jpeg";
    /**
     * Camera output URI set by openCamera and read when request code 2 returns; it is saved in
     * onSaveInstanceState.
     */
    private Uri imageUri;
    /**
     * Crop target returned by cropRawPhoto; request code 3 uploads it if the file exists.
     */
    private File cropImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user);
        // A screen recreated while the camera or crop is open gets their result: keep what they
        // were given.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            String cropPath = savedInstanceState.getString("cropImageFile");
            cropImageFile = cropPath == null ? null : new File(cropPath);
        }
        progressBar = findViewById(R.id.progress_bar);
        // webView is the inherited field that the JavaScript interface, the URL load and the
        // upload callback all use.
        webView = findViewById(R.id.modify_user_web_view);
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        bindProgressListener(progressBar);
        // Only starts the request: the page itself loads later in dispatchMessage, so the
        // interface added on the next line is in place before any page script runs.
        loadModifyUserUrl();
        webView.addJavascriptInterface(new ModifyUserJsInterface(ModifyUserActivity.this), "Answer");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null URI can be stored here, and restoring it simply gives null again.
        outState.putParcelable("imageUri", imageUri);
        // The key is skipped when there is no crop file, so onCreate reads a missing path and
        // restores null.
        if (cropImageFile != null) {
            outState.putString("cropImageFile", cropImageFile.getAbsolutePath());
        }
    }

    private void loadModifyUserUrl() {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(ModifyUserActivity.this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> paramsMap = CommonParams.getCommonParams();
        // Selects which server-side HTML page the returned URL points to.
        paramsMap.put("htmlId", "11");
        paramsMap.put("userId", userId);
        // Signing must come last, because the token is computed over the map as filled so far;
        // anything added after it would be unsigned.
        paramsMap.put("checkParamToken", SignUtils.sign(paramsMap));
        OkHttpUtils.post().url("https://sdk-server.example/api/sdk/getHtmlUrl").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only hides the progress bar, so no URL is set and the web view
                // stays empty.
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseModifyUserUrl(response);
            }
        });

    }

    /**
     * The callback must be set before parsing, since the parser reports through it: success posts
     * code 1, failure posts code 2 with the message (a reply that is not JSON, its error's).
     */
    private void parseModifyUserUrl(String response) {
        try {
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseSuccess(String code, String url) {
                    // Kept in the field because message code 1 carries no payload; dispatchMessage
                    // reads the URL from here.
                    modifyUserUrl = url;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onParseFail(String code, String message) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }
            });
            // Any JSONException it throws is caught below and reported as code 2.
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * 提交用户信息
     *
     * @param imageUrl
     * @param nickName
     * @param truename
     * @param idCode
     * @param born
     * @param phone
     * @param email
     */
    private void submitUserInfo(String imageUrl, String nickName, String truename, String idCode, String born, String phone, String email) {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(ModifyUserActivity.this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId);
        Map<String, String> paramsMap = CommonParams.getCommonParams();
        paramsMap.put("userId", userId);
        paramsMap.put("imageUrl", imageUrl);//头像路径
        paramsMap.put("nickname", nickName);//昵称要带过去
        paramsMap.put("truename", truename);//真实姓名
        paramsMap.put("idcode", idCode);//身份证号码
        paramsMap.put("born", born);//生日
        paramsMap.put("phone", phone);//手机号
        paramsMap.put("email", email);//邮箱
        // serverId is added only when isLuckGame is "0" and a server id has been stored; otherwise
        // the request goes without it.
        if (GlobalState.isLuckGame.equals("0")) {//游戏选服
            String serverId = UPreferences.getString(ModifyUserActivity.this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                paramsMap.put("serverId", serverId); //服务id
            }
        }
        // Signed after every field, including the optional serverId, so the token covers the whole
        // request.
        paramsMap.put("checkParamToken", SignUtils.sign(paramsMap));
        OkHttpUtils.post().url("https://sdk-server.example/api/login/editUserInfo").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                // An empty reply gets no toast and leaves the screen open.
                if (!StringUtils.isEmpty(response)) {
                    handleEditInfoResponse(response);
                }
            }
        });
    }

    /**
     * 提交用户信息 data = response
     *
     * @param data
     */
    private void handleEditInfoResponse(String data) {
        // Code "200" notifies the listener of any award, then posts code 7, which shows the server
        // message, finishes the screen and sends the refresh broadcast. Any other code posts 8,
        // which only shows the message.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String message = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // Throws when "data" is missing; the catch below then only prints, so no toast or
                // finish follows even though the code was "200".
                JSONObject submitJson = jsonObject.getJSONObject("data");
                String award = StringUtils.tryGetString(submitJson, "award", "");
                // Without an award string, or without a listener, the success path still posts
                // code 7.
                if (!StringUtils.isEmpty(award)) {
                    if (userChangeListener != null) {
                        userChangeListener.userChangeInfoMessage(award);
                    }
                }
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = message;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadHeadImage(File file) {
        showProgressBarWithFlags(progressBar);
        Map<String, String> paramsMap = CommonParams.getCommonParams();
        // The token covers only the common parameters; the image part is not part of the
        // signature.
        paramsMap.put("checkParamToken", SignUtils.sign(paramsMap));
        // The file goes in the "images" part under the fixed name "image.png", whatever its real
        // format.
        OkHttpUtils.post().addFile("images", "image.png", file).url("https://sdk-server.example/api/contact/uploadImg").params(paramsMap).build().execute(new StringCallback() {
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

    private void handleUploadResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String statusInfo = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // On success, "data" holds the uploaded image's URL as a plain string.
                String imageUrl = StringUtils.tryGetString(jsonObject, "data", "");
                // A "200" reply with an empty URL posts nothing, so the user sees no toast.
                if (!StringUtils.isEmpty(imageUrl)) {
                    LogUtils.d("imageUrl :" + imageUrl);
                    // 作为 JS 字符串字面量传入，避免注入
                    webView.loadUrl("javascript:OcCallJs(" + JSONObject.quote(imageUrl) + ")");
                    // Stored so that editUserInfoSubmit sends this URL and ContactOcCallJs returns
                    // it to the page.
                    UPreferences.putString(ModifyUserActivity.this, "HEAD_URL", imageUrl);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = statusInfo;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = statusInfo;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Codes: 1 page URL ready, 2 URL parse failed, 3 and 4 upload success and failure, 7 and 8
        // profile edit success and failure.
        switch (msg.what) {
            case 7:
                ToastUtil.showToast(ModifyUserActivity.this, (String) msg.obj);
                // finish only schedules the close, so the activity can still send the broadcast on
                // the next line.
                finish();
                sendRefreshBroadcast();//发送成功广播
                break;
            case 3:
                ToastUtil.showToast(ModifyUserActivity.this, (String) msg.obj);
                break;
            case 4:
                ToastUtil.showToast(ModifyUserActivity.this, (String) msg.obj);
                break;
            case 1:
                LogUtils.d("modifyUserUrl :" + modifyUserUrl);
                if (webView != null) {
                    webView.loadUrl(modifyUserUrl);
                }
                break;
            case 8:
                ToastUtil.showToast(ModifyUserActivity.this, (String) msg.obj);
                break;
            case 2:
                ToastUtil.showToast(ModifyUserActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 发送修改信息成功的广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Any receiver that should refresh after a profile change must register for this exact
        // action string.
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        LogUtils.d("发送 绑定ingame成功广播");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 gallery pick, 2 camera capture, 3 crop. Code 3 is passed to
        // cropRawPhoto so the crop result returns here.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    LogUtils.d("uri:" + uri);
                    // The resolved path is only logged; the crop works from the content URI
                    // itself.
                    String filePath = FileUtil.getFilePathByUri(ModifyUserActivity.this, uri);
                    LogUtils.d("filePath:" + filePath);
                    // The crop writes to photoDir + photoName, and the File it returns is kept so
                    // that request code 3 can upload it.
                    cropImageFile = TakePhotoUtil.cropRawPhoto(ModifyUserActivity.this, uri, photoDir + photoName, 3);
                }
                break;
            case 2:
                // imageUri is checked because the capture result gives no URI of its own; the
                // camera wrote to the URI set in openCamera, which survives recreation through the
                // saved state.
                if (resultCode == RESULT_OK && imageUri != null) {
                    LogUtils.d("imageUri:" + imageUri);
                    cropImageFile = TakePhotoUtil.cropRawPhoto(ModifyUserActivity.this, imageUri, photoDir + photoName, 3);
                }
                break;
            case 3:
                // The crop result is accepted whenever it returns data, without checking
                // resultCode; the upload then depends on the output file existing.
                if (data != null) {//从裁剪返回
                    LogUtils.d("从裁剪返回");
                    if (cropImageFile.exists()) {
                        LogUtils.d("mCropImageFile：" + cropImageFile.getAbsolutePath());
                        uploadHeadImage(cropImageFile);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The gallery opens whatever the grant result is.
            case 1:
                openGallery();
                break;
            case 2:
                LogUtils.d("拍照权限申请返回");
                // All three grants are needed, in the order that onClick requested them: camera,
                // write storage, read storage.
                if (grantResults.length==3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {//权限申请成功
                    openCamera();
                }
                break;
        }
    }

    private void openGallery() {
        // Picks an image from the MediaStore image collection; the result returns with request
        // code 1.
        Intent getPhotoIntent = new Intent(Intent.ACTION_PICK, null);
        getPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getPhotoIntent, 1);
    }

    /*
    拍照
     */
    private void openCamera() {
        LogUtils.d("调取相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 没有可处理拍照的应用
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        // The folder is created on every version, although on Android 10 and above the MediaStore
        // URI is used instead.
        File file = new File(photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imagePath = new File(file, photoName);
        // Android 10+ gets a MediaStore URI, 7.0 to 9 a FileProvider content URI, and older
        // versions a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android 10
            LogUtils.d("android 10 ---");
            imageUri = createImageUri();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(ModifyUserActivity.this, getPackageName() + ".fileprovider", imagePath);
        } else {
            imageUri = Uri.fromFile(imagePath);
        }
        LogUtils.d("takePhoto ---imageUri:" + imageUri);
        // A failed MediaStore insert leaves imageUri null, and then the camera is not launched.
        if (imageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Lets the camera app write to the content URI it was handed.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 2);// 启动拍照
        }
    }

    private Uri createImageUri() {
        // When external storage is mounted, the entry goes into the external image collection;
        // otherwise it goes into the internal one.
        String status = Environment.getExternalStorageState();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, photoName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        // On Android 10+, the photo goes under the Pictures/0 folder of shared storage.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/0/");
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 外部储存
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * Registered as "Answer", so page script calls these methods by name. It is also the listener
     * for the head-image action sheet. Methods called from JavaScript run on the WebView's bridge
     * thread, not the UI thread.
     */
    public class ModifyUserJsInterface implements ActionSheet.OnActionSheetSelected {
        public ModifyUserJsInterface(Activity activity) {
        }

        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

        @JavascriptInterface
        public void editUserInfoSubmit(String info) {
            LogUtils.d("点击了修改 info:" + info);
            try {
                JSONObject jsonInfo = new JSONObject(info);
                String nickName = StringUtils.tryGetString(jsonInfo, "nickname", "");
                String truename = StringUtils.tryGetString(jsonInfo, "truename", "");
                String idCode = StringUtils.tryGetString(jsonInfo, "idcode", "");
                String born = StringUtils.tryGetString(jsonInfo, "born", "");
                String phone = StringUtils.tryGetString(jsonInfo, "phone", "");
                String email = StringUtils.tryGetString(jsonInfo, "email", "");
                // The head image comes from the last successful upload in preferences, not from
                // the page, and is "" if none was uploaded.
                String headUrl = UPreferences.getString(ModifyUserActivity.this, "HEAD_URL", "");
                submitUserInfo(headUrl, nickName, truename, idCode, born, phone, email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void changeHeadIcon() {
            LogUtils.d("点击了头像");//点击 调用拍照、相册图片
            // The sheet's title and button labels come from the shared login info, so that info
            // must be set before the page calls this.
            ActionSheet.setText(GlobalState.loginInfo.getHeadSheetTitle(),GlobalState.loginInfo.getHeadSheetAlbumText(),GlobalState.loginInfo.getHeadSheetCameraText(),GlobalState.loginInfo.getHeadSheetCancelText());
            // Passing this object as the listener routes the chosen button to onClick below.
            ActionSheet.showSheet(ModifyUserActivity.this, this, null);
        }


        @Override
        public void onClick(int whichButton) {
            // Button codes: 100 album, 200 camera, 300 cancel. Permission request codes 1 and 2
            // match the cases in onRequestPermissionsResult.
            switch (whichButton) {
                case 100:
                    LogUtils.d("从相册选择");
                    if (ContextCompat.checkSelfPermission(ModifyUserActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat
                                .requestPermissions(ModifyUserActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        openGallery();
                    }
                    break;
                case 200:
                    LogUtils.d("从拍照选择");
                    // If any one of the three permissions is missing, all three are requested
                    // again.
                    if (ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ModifyUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat
                                .requestPermissions(ModifyUserActivity.this, new String[]{
                                        Manifest.permission.CAMERA
                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        , Manifest.permission.READ_EXTERNAL_STORAGE}, 2);//权限申请
                        LogUtils.d("从拍照选择 -- 无权限");
                    } else {
                        LogUtils.d("从拍照选择 -- 有权限");
                        openCamera();
                    }

                    break;
                case 300:
                    LogUtils.d("取消选择");
                    break;
            }
        }

        @JavascriptInterface
        public String ContactOcCallJs() {
            LogUtils.d("ContactOcCallJs :"+UPreferences.getString(ModifyUserActivity.this, "HEAD_URL", ""));
            return UPreferences.getString(ModifyUserActivity.this, "HEAD_URL", "");
        }

    }

}
