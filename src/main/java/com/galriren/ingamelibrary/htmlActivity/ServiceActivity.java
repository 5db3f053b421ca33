/*
 * Hosts the customer-service page in a WebView and carries out what its script asks for through
 * the "Answer" interface: closing, opening the ticket list, attaching a picture and submitting a
 * contact form. The page address is requested through NetUtil with id 9, parsed with
 * ParseHtml5UrlDataUtil, and loaded when message 1 arrives. Attaching a picture goes from the
 * action-sheet choice, through a permission check, to the gallery (request 1) or the camera
 * (request 2), and then to onActivityResult. That step uploads the file, hands the returned URL to
 * the page script and keeps it in imageUrl. submitContact later sends imageUrl together with the
 * form fields, and every outcome the user sees arrives as a numbered handler message handled in
 * dispatchMessage.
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
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Page
 */
public class ServiceActivity extends BaseActivity {

    private ProgressBar progressBar;

    //客服页面地址
    private String serviceUrl;

    /**
     * The folder and file name are fixed when the activity object is built. Every camera capture
     * in one instance therefore targets the same name: the construction time in milliseconds
     * followed by "_pic.jpeg".
     */
    public ServiceActivity() {
        photoDir = Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator;
        photoFileName = System.currentTimeMillis() + "_pic.jpeg";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        progressBar = findViewById(R.id.progress_bar);
        // Must be assigned before addJavascriptInterface below uses webView.
        webView = findViewById(R.id.service_web_view);
        bindProgressListener(progressBar);
        //加载客服页
        loadServiceHtml();

        //添加javascript接口
        webView.addJavascriptInterface(new ServiceJsInterface(this), "Answer");
    }

    private void loadServiceHtml() {
        // The bar is hidden again in both NetUtil callbacks, whichever way the request ends.
        showProgressBarWithFlags(progressBar);
        // The callback is installed before getHtml5 starts the request. On error only the log and
        // the hidden bar result, and the page stays blank.
        NetUtil.setOnHtml5UrlCallback(new NetUtil.onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("e :" + e.toString());
                hideProgressBarClearFlags(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                hideProgressBarClearFlags(progressBar);
                parseServiceHtml(response);
            }
        });
        NetUtil.getHtml5("9");
    }

    //解析客服页面地址，获取地址
    private void parseServiceHtml(final String response) {
        try {
            // Success stores the address and posts message 1. Failure posts message 2 with the
            // returned text, which is shown as a toast.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    serviceUrl = url;
                    handler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(response);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON takes the same route as a parse failure: message 2 carries the
            // exception text.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.getMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * 打开图库
     */
    private void openGalleryPicker() {
        // Request code 1 is how onActivityResult recognises a gallery pick.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * URL of the most recently uploaded picture. It stays empty until an upload succeeds and is
     * sent unchanged with the contact form.
     */
    private String imageUrl = "";

    // 提交Service
    private void submitContact(String serviceQuestion, String serviceCategory, String questionExplain, String phone, String email) {
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ：" + userId + ", deviceId:" + deviceId + ", imageUrl:" + imageUrl);

        Map<String, String> params = CommonParams.getCommonParams();
        params.put("userId", userId);
        // deviceId is an inherited field.
        params.put("deviceId", deviceId);
        params.put("serviceq", serviceQuestion);
        params.put("servicec", serviceCategory);
        params.put("qexplain", questionExplain);
        params.put("imageUrl", imageUrl);
        params.put("phone", phone);
        params.put("email", email);
        // The signature is computed after every form field, including imageUrl, has been added.
        params.put("checkParamToken", SignUtils.sign(params));

        OkHttpUtils.post().url("https://api.service.example/api/contact/contactAdd").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged. The user gets no toast and the screen stays
                // open.
                LogUtils.e("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.d("response :" + response);
                handleContactAddResponse(response);
            }
        });
    }

    //提交Service
    private void submitContactFromJson(String contactInfo) {
        try {
            JSONObject contactObj = new JSONObject(contactInfo);
            // Missing keys become empty strings rather than errors. Only text that is not JSON
            // stops the submit, and then nothing is shown.
            String serviceQuestion = StringUtils.tryGetString(contactObj, "serviceq", "");
            String serviceCategory = StringUtils.tryGetString(contactObj, "servicec", "");
            String questionExplain = StringUtils.tryGetString(contactObj, "qexplain", "");
            String phone = StringUtils.tryGetString(contactObj, "phone", "");
            String email = StringUtils.tryGetString(contactObj, "email", "");
            submitContact(serviceQuestion, serviceCategory, questionExplain, phone, email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析上传图片返回数据
    private void handleUploadResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            String code = StringUtils.tryGetString(responseObj, "code", "");
            String msg = StringUtils.tryGetString(responseObj, "msg", "");
            // The success path runs only for code "200" with a non-empty data value. A 200 reply
            // with empty data updates nothing and shows no toast.
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(responseObj, "data", "");
                if (!StringUtils.isEmpty(data)) {
                    LogUtils.d("imageUrl :" + data);
                    // 以转义后的字符串字面量传给页面脚本
                    webView.loadUrl("javascript:ContactOcCallJs(" + JSONObject.quote(data) + ")");
                    // Each successful upload overwrites imageUrl, so only the latest picture goes
                    // with the form.
                    imageUrl = data;

                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            } else {
                // Any code other than "200" becomes message 4, a failure toast with the server's
                // text.
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析提交Service结果
    private void handleContactAddResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            String code = StringUtils.tryGetString(responseObj, "code", "");
            String msg = StringUtils.tryGetString(responseObj, "msg", "");

            // On "200", a non-empty data value replaces the stored USER_ID_KEY, so later requests
            // send it as userId. Empty data leaves the stored id as it was.
            if (code.equals("200")) {
                //提交Service成功
                String data = StringUtils.tryGetString(responseObj, "data", "");
                if (!StringUtils.isEmpty(data)) {
                    UPreferences.putString(this, "USER_ID_KEY", data);
                }
                Message message = Message.obtain();
                // Message 5 shows the toast and then closes the activity.
                message.what = 5;
                message.obj = msg;
                handler.sendMessage(message);
            } else {
                //提交Service失败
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
     * The capture target given to the camera. On Android 10 and later it is also where
     * onActivityResult reads the photo back.
     */
    private Uri imageUri;
    /**
     * Absolute path of the temporary file. It is used to find the photo before Android 10.
     */
    private String photoPath;
    private String photoDir;
    private String photoFileName;

    /**
     * Creates a MediaStore entry for the capture under Pictures/0/. It uses the external
     * collection when storage is mounted and the internal one otherwise. The insert can return
     * null, and openCamera checks for that.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        ContentValues value = new ContentValues();
        value.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
        value.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        // RELATIVE_PATH only exists from Android 10. That is the only case in which openCamera
        // calls this method.
        value.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/0/");
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, value);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        LogUtils.d("调取相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File tempDir = new File(photoDir);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            File tempFile = new File(tempDir, photoFileName);
            photoPath = tempFile.getAbsolutePath();

            // Android 10 and later capture through a MediaStore entry. Android 7 to 9 use a
            // FileProvider URI for the temporary file. Older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtils.d("android 10 ---");
                imageUri = createImageUri();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".fileprovider", so it has to match
                    // the provider declared for this app.
                    imageUri = FileProvider.getUriForFile(this,
                            this.getPackageName() + ".fileprovider", tempFile);
                } else {
                    imageUri = Uri.fromFile(tempFile);
                }
            }
            LogUtils.d("takePhoto ---imageUri:" + imageUri);

            // A null URI, which is possible when the MediaStore insert fails, means the camera is
            // not started.
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Lets the camera app write the photo into the URI passed as EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery result: the picked content URI is resolved to a file path, and if no path
            // comes back, nothing is uploaded.
            case 1: {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    LogUtils.d("uri:" + uri);
                    String filePath = FileUtil.getFilePathByUri(this, uri);
                    LogUtils.d("filePath:" + filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);

                        showProgressBarWithFlags(progressBar);

                        Map<String, String> params = CommonParams.getCommonParams();
                        params.put("checkParamToken", SignUtils.sign(params));

                        // The file is sent in the part "images" under the name image.png, whatever
                        // its real type. Only the common parameters are signed.
                        OkHttpUtils.post().addFile("images", "image.png", file).url("https://api.service.example/api/contact/uploadImg").params(params).build().execute(new StringCallback() {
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
                }
            }
            break;
            // Camera result: on Android 10 and later the path comes from imageUri, otherwise from
            // photoPath set in openCamera. A cancelled capture does nothing.
            case 2: {
                String filePath = null;

                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && imageUri != null) {
                        filePath = FileUtil.getFilePathByUri(this, imageUri);
                    } else {
                        filePath = photoPath;
                    }
                    LogUtils.d("filePath:" + filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);

                        showProgressBarWithFlags(progressBar);

                        Map<String, String> params = CommonParams.getCommonParams();
                        params.put("checkParamToken", SignUtils.sign(params));

                        // Same upload as the gallery branch. Its reply also goes through
                        // handleUploadResponse.
                        OkHttpUtils.post().addFile("images", "image.png", file).url("https://api.service.example/api/contact/uploadImg").params(params).build().execute(new StringCallback() {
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
                }
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // The gallery opens whatever the answer.
                openGalleryPicker();
            }
            break;
            case 2: {
                LogUtils.d("拍照权限申请返回");
                // All three results must be present and granted, matching the three permissions
                // requested in onClick. Any denial leaves the camera closed without a message.
                if ((grantResults.length == 3) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED) && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                }
            }
            break;
        }
    }


    public class ServiceJsInterface implements ActionSheet.OnActionSheetSelected {
        /**
         * The activity argument is not stored. Calls reach the outer activity through
         * ServiceActivity.this.
         */
        public ServiceJsInterface(Activity activity) {
        }

        //点击了退出
        @JavascriptInterface
        public void goBackBtn() {
            LogUtils.d("点击了退出");
            finish();
        }

        //点击了选择图片
        @JavascriptInterface
        public void picBtn() {
            LogUtils.d("点击了选择图片");
            // The sheet's texts come from GlobalState.loginInfo, which therefore has to be set
            // before the page's picture button is pressed.
            ActionSheet.setText(GlobalState.loginInfo.getPicSheetTitle(), GlobalState.loginInfo.getPicSheetAlbumText(),
                    GlobalState.loginInfo.getPicSheetCameraText(), GlobalState.loginInfo.getPicSheetCancelText());
            // Passing this interface object as the listener routes the user's choice to onClick
            // below.
            ActionSheet.showSheet(ServiceActivity.this, this, null);
        }

        //点击了客服列表
        @JavascriptInterface
        public void historyBtn() {
            LogUtils.d("点击了客服列表");
            Intent intent = new Intent(ServiceActivity.this, ServiceListActivity.class);
            startActivity(intent);
        }

        //点击了提交
        @JavascriptInterface
        public void serviceSubmit(String submitInfo) {
            LogUtils.d("点击了提交 submitInfo：" + submitInfo);
            submitContactFromJson(submitInfo);
        }

        @Override
        public void onClick(int result) {
            // 100 leads to the gallery, 200 to the camera and 300 only logs. The first two request
            // any missing permission with code 1 or 2, and onRequestPermissionsResult continues
            // from there.
            switch (result) {
                case 100:
                    LogUtils.d("从相册选择");
                    if (ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ServiceActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        openGalleryPicker();
                    }
                    break;
                case 200:
                    LogUtils.d("从拍照选择");
                    // The camera path needs all three permissions. If any one is missing, all
                    // three are requested together.
                    if (ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ServiceActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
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
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Message 1 loads serviceUrl. Messages 2, 3, 4 and 6 only show a toast. Message 5 shows a
        // toast and closes the screen after a successful submit.
        switch (msg.what) {
            case 1:
                //加载客服页面
                LogUtils.d("serviceUrl :" + serviceUrl);
                if (webView != null) {
                    webView.loadUrl(serviceUrl);
                }
                break;
            case 2:
                //解析客服页面失败
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 3:
                //上传图片成功
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                //上传图片失败
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 5:
                //提交Service成功
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;
            case 6:
                //提交Service失败
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }

}
