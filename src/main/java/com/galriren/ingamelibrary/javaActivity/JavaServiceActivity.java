/*
 * Runs a customer-service contact form. On creation it requests the question and server option
 * lists and the list of field types to show, then reveals only those fields. The user picks a
 * question and a server type in a wheel picker and may attach an image from the gallery or camera.
 * The image is uploaded at once, and the URL it returns is sent later with the form. Network
 * callbacks parse JSON replies, which count as successful only when "code" is "200", and pass
 * results to dispatchMessage as numbered messages (1 and 3 to 7) that update the views. Fields
 * such as contactTypes, the option lists, imageUrl and the selected ids carry state between these
 * steps, so an upload must succeed before submit for its URL to be included.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.Manifest;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.OptionItem;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.cofig.SignUtils;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.FileUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.ActionSheet;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaServiceActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnActionSheetSelected {

    private ProgressBar progressBar;
    private EditText phoneEdit, emailEdit, descEdit;
    private TextView questionText, serverText, gameText, picText;
    private String phoneStr, emailStr, descStr;
    private Button submitButton;
    private List<OptionItem> questionList = new ArrayList<>();//问题分类集合
    private List<OptionItem> serverList = new ArrayList<>();//服务分类集合

    /**
     * Filled from the "gamename" entry by parseServiceSelect and shown when message 1 is handled.
     */
    private String gameName;
    /**
     * Both stay null until a picker selection is made; validateInput blocks submit while either is
     * empty.
     */
    private String selectedQuestionId, selectedServerId;

    private ImageView picImage;
    private RelativeLayout picLayout;

    /**
     * Each code is used both as a permission request code and as an activity result code, so
     * onRequestPermissionsResult and onActivityResult branch on the same two constants.
     */
    private static final int PICK_REQUEST_CODE = 1; // 相册权限申请code
    private static final int TAKE_REQUEST_CODE = 2; // 拍照权限申请code

    /**
     * Folder under the external storage root that holds the photo file; it is created lazily in
     * takePhoto.
     */
    private String photoDir = Environment.getExternalStorageDirectory() + File.separator + "photoTest" + File.separator;
    /**
     * Fixed when the activity instance is created, so every photo taken during one visit to this
     * screen reuses the same name.
     */
    private String photoFileName = System.currentTimeMillis() + "_pic.jpeg";

    /**
     * The camera result intent carries no file path for an EXTRA_OUTPUT capture, so the path is
     * kept here for onActivityResult to read back.
     */
    private String photoPath; // 拍照照片保存的路径

    /**
     * Points to where the camera app writes: a MediaStore entry on Android 10 and above, a
     * FileProvider URI from 24, or a plain file URI below that.
     */
    private Uri imageUri; // 拍照照片保存的uri

    /**
     * Stays "" until handleUploadResult stores a URL; submitContact sends whatever value it holds
     * at that moment.
     */
    private String imageUrl = ""; // 上传图片成功返回的图片地址

    private String starSuffix = "*"; // 必须带*的字段后缀

    /**
     * Each entry is a type string from the switch request, and the form shows only the fields
     * whose types appear here.
     */
    private List<String> contactTypes = new ArrayList<>();//需要展示的字段类型集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the two requests start, because their callbacks write into
        // those views. Both requests run at the same time, and each shows the progress bar before
        // it starts and hides it in its callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_service);
        progressBar = findViewById(R.id.progress_bar);
        initViews();
        loadServiceSelect();
        loadContactSwitch();
    }


    @Override
    public void dispatchMessage(Message msg) {
        // Message codes match the senders: 1 from parseServiceSelect, 3 and 4 from
        // handleUploadResult, 5 and 6 from handleContactAddResult, and 7 from loadContactSwitch.
        switch (msg.what) {
            case 1://用于绑定界面数据
                LogUtils.d("questionList :" + questionList.size() + ", serverList:" + serverList.size());
                gameText.setText(gameName);
                break;
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                // imageUrl was set by handleUploadResult before it posted this message, so the
                // preview loads the uploaded copy. The prompt text over the picture is then
                // hidden.
                Glide.with(this).load(imageUrl).into(picImage);
                picText.setVisibility(View.GONE);
                // 图片上传成功
                break;
            case 4://图片上传失败
                ToastUtil.showToast(JavaServiceActivity.this, (String) msg.obj);
                break;
            case 5://用于提交成功toast提示
                ToastUtil.showToast(this, (String) msg.obj);
                // A successful submit closes the form.
                finish();
                break;
            case 6://用于提交失败toast提示
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 7:
                // Each known type string reveals one field, and values outside "1" to "6" are
                // ignored. For example, ["1","5"] shows only the question selector and the
                // description box, and every other field keeps the visibility set in the layout.
                if (contactTypes != null && contactTypes.size() > 0) {
                    for (int i = 0; i < contactTypes.size(); i++) {
                        if (contactTypes.get(i).equals("1")) {
                            questionText.setVisibility(View.VISIBLE);
                        } else if (contactTypes.get(i).equals("2")) {
                            serverText.setVisibility(View.VISIBLE);
                        } else if (contactTypes.get(i).equals("3")) {
                            phoneEdit.setVisibility(View.VISIBLE);
                        } else if (contactTypes.get(i).equals("4")) {
                            emailEdit.setVisibility(View.VISIBLE);
                        } else if (contactTypes.get(i).equals("5")) {
                            descEdit.setVisibility(View.VISIBLE);
                        } else if(contactTypes.get(i).equals("6")){
                            picLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    submitButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Binds the views and fills every label and hint from GlobalState.loginInfo; when loginInfo is
     * null, each text falls back to "".
     */
    private void initViews() {
        LinearLayout backLayout = findViewById(R.id.j_title_back_ll);
        ImageView backImage = findViewById(R.id.j_title_back_img);

        TextView titleText = findViewById(R.id.j_title_tv);
        TextView rightText = findViewById(R.id.j_title_right_tv);
        ImageView rightImage = findViewById(R.id.j_title_right_img);

        LinearLayout contentLayout = findViewById(R.id.j_service_content_ll);

        gameText = findViewById(R.id.j_service_game_tv);

        questionText = findViewById(R.id.j_service_question_tv);
        serverText = findViewById(R.id.j_service_server_tv);
        phoneEdit = findViewById(R.id.j_service_phone_edt);
        emailEdit = findViewById(R.id.j_service_email_edt);
        descEdit = findViewById(R.id.j_service_desc_edt);

        TextView tipText = findViewById(R.id.j_service_tip_tv);
        TextView tip2Text = findViewById(R.id.j_service_tip_2_tv);

        picLayout = findViewById(R.id.j_service_pic_rl);
        picImage = findViewById(R.id.j_service_pic_img);
        picText = findViewById(R.id.j_service_pic_tv);

        submitButton = findViewById(R.id.j_service_submit_btn);

        // Show type "2" narrows the content to 70 percent, swaps in the close icon and shows an
        // image button for the history screen. Any other value shows a text link to the history
        // instead.
        if ("2".equals(GlobalState.showType)) {
            setViewWidth70Percent(contentLayout);
            backImage.setImageResource(R.mipmap.bzly_close_img);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setBackgroundResource(R.mipmap.bzly_more);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceHistoryText() : "");
        }

        backLayout.setVisibility(View.VISIBLE);

        titleText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceTitle() : "");

        // PS：必须带*的字段在原有文本的基础上，后面添加星号“*”
        questionText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getQuestionTypeText() + starSuffix  : "");
        serverText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServerTypeText() + starSuffix : "");
        phoneEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getPhoneHint() : "");
        emailEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getEmailHint() : "");
        descEdit.setHint(GlobalState.loginInfo != null ? GlobalState.loginInfo.getDescHint() : "");
        picText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getUploadPicText() : "");

        tipText.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceTipText() : "");
        tip2Text.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getServiceTip2Text() : "");
        submitButton.setText(GlobalState.loginInfo != null ? GlobalState.loginInfo.getSubmitButtonText() : "");

        // Both history controls get the listener even though only one of them is made visible.
        backLayout.setOnClickListener(this);
        questionText.setOnClickListener(this);
        serverText.setOnClickListener(this);
        picImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id: the back control closes the screen, the history controls
        // open the history list, the two selectors open the picker, the picture opens the source
        // sheet, and the submit button validates and sends.
        if (v.getId() == R.id.j_title_back_ll) {
            finish();
        } else if(v.getId() == R.id.j_title_right_tv || v.getId() == R.id.j_title_right_img){
            startActivity(new Intent(JavaServiceActivity.this, JavaServiceHistoryListActivity.class));
        } else if (v.getId() == R.id.j_service_question_tv) {
            showPicker(1);
        } else if (v.getId() == R.id.j_service_server_tv) {
            showPicker(2);
        } else if(v.getId() == R.id.j_service_pic_img){
            // These reads use GlobalState.loginInfo without the null check that initViews makes,
            // so this branch needs loginInfo to be set.
            ActionSheet.setText(GlobalState.loginInfo.getPicSheetTitle(), GlobalState.loginInfo.getPicSheetAlbumText(),
                    GlobalState.loginInfo.getPicSheetCameraText(), GlobalState.loginInfo.getPicSheetCancelText());
            ActionSheet.showSheet(this, this, null);
        } else if (v.getId() == R.id.j_service_submit_btn) {
            // validateInput also copies the trimmed field texts into phoneStr, emailStr and
            // descStr, so the submit call must come after it.
            if (validateInput()) {
                LogUtils.d("selectQuestionId:" + selectedQuestionId + ",selectServerId:" + selectedServerId + ",descStr:" + descStr +
                        ",phoneStr:" + phoneStr + ",emailStr:" + emailStr);
                submitContact(selectedQuestionId, selectedServerId, descStr, phoneStr, emailStr);
            }
        }
    }


    // 图片来源选择
    @Override
    public void onClick(int which) {
        // The values 100, 200 and 300 are the choices reported by the ActionSheet. The gallery
        // needs only read permission, while the camera needs camera, write and read permission
        // together; if any one is missing, all three are requested in a single call.
        switch (which) {
            case 100: // 从相册选择
                LogUtils.d("从相册选择");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_REQUEST_CODE);
                } else {
                    pickFromGallery();
                }
                break;
            case 200: // 从拍照选择
                LogUtils.d("从拍照选择");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("从拍照选择 -- 有权限");
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, TAKE_REQUEST_CODE);
                    LogUtils.d("从拍照选择 -- 无权限");
                }
                break;
            case 300: // 取消选择
                LogUtils.d("取消选择");
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera branch opens the camera only when exactly three results come back and all are
        // granted. A partial grant, or an empty array from a cancelled request, does nothing.
        switch (requestCode) {
            case PICK_REQUEST_CODE: // 相册申请
                // The gallery opens whatever the answer.
                pickFromGallery();
                break;
            case TAKE_REQUEST_CODE: // 拍照申请
                LogUtils.d("拍照权限申请返回");
                if (grantResults.length == 3) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 跳转到相册选择
    private void pickFromGallery() {
        // The chosen image comes back in onActivityResult under PICK_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_REQUEST_CODE);
    }

    // 跳转到相机拍照
    private void takePhoto() {
        LogUtils.d("调取相机");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can handle the capture intent, nothing happens and no feedback is
        // given.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File dir = new File(photoDir);
            // The directory and photoPath are prepared on every version, but on Android 10 and
            // above the camera writes to the MediaStore entry, and photoPath only serves as the
            // starting value of the path read in onActivityResult.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, photoFileName);

            photoPath = file.getAbsolutePath(); // 获取图片实际路径
            LogUtils.d("photoPath:" + photoPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// android 10 及以上通过MediaStore创建uri
                LogUtils.d("android 10 ---");
                imageUri = createImageUri();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //当Android版本大于等于24，使用FileProvider获取URI
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } else { //当Android版本小于24，使用Uri.fromFile获取URI
                imageUri = Uri.fromFile(file);
            }
            LogUtils.d("takePhoto ---imageUri:" + imageUri);
            // ContentResolver.insert can return null, and in that case the camera is not launched.
            if (null != imageUri) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The grant flags let the camera app write through the content URI and read it.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, TAKE_REQUEST_CODE);
            }
        }

    }

    /**
     * Inserts an image entry named photoFileName under Pictures/0/. It uses the external volume
     * when storage is mounted and the internal volume otherwise, and it returns the new content
     * URI, or null if the insert fails.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH
                , Environment.DIRECTORY_PICTURES + "/" + "0" + "/");
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Both branches turn the result into a local file path and upload it as the multipart
        // field "images" under a fixed file name. The common params are signed as a
        // checkParamToken, and handleUploadResult processes the reply.
        if (requestCode == PICK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                LogUtils.d("uri:" + uri);
                String filePath = FileUtil.getFilePathByUri(this, uri);
                LogUtils.d("filePath:" + filePath);
                // When the URI cannot be turned into a path, nothing is uploaded and no message is
                // shown.
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    showProgressBarWithFlags(progressBar);
                    Map<String, String> saveParams = CommonParams.getCommonParams();
                    // The token is computed over the params in the map at this point; the file
                    // part is added separately and is not part of the map.
                    saveParams.put("checkParamToken", SignUtils.sign(saveParams));
                    OkHttpUtils.post()
                            .addFile("images", "image.png", file)
                            .url("https://service.example/api/contact/uploadImg")
                            .params(saveParams)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.e("e :" + e.toString());
                                    hideProgressBarClearFlags(progressBar);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LogUtils.d("response :" + response);
                                    hideProgressBarClearFlags(progressBar);
                                    handleUploadResult(response);
                                }
                            });

                }
            }
        } else if (requestCode == TAKE_REQUEST_CODE) { // 拍照回调
            if (resultCode == RESULT_OK) {
                String filePath = photoPath;
                // On Android 10 and above, the photo lives in the MediaStore entry, so its path is
                // resolved from imageUri. Older versions keep photoPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (null != imageUri){
                        filePath = FileUtil.getFilePathByUri(this, imageUri);
                    }
                }

                LogUtils.d("filePath:" + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    showProgressBarWithFlags(progressBar);
                    Map<String, String> saveParams = CommonParams.getCommonParams();
                    saveParams.put("checkParamToken", SignUtils.sign(saveParams));
                    OkHttpUtils.post()
                            .addFile("images", "image.png", file)
                            .url("https://service.example/api/contact/uploadImg")
                            .params(saveParams)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.e("e :" + e.toString());
                                    // A failed upload only hides the progress bar, so the user
                                    // gets no toast, and imageUrl keeps any earlier value.
                                    hideProgressBarClearFlags(progressBar);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LogUtils.d("response :" + response);
                                    hideProgressBarClearFlags(progressBar);
                                    handleUploadResult(response);
                                }
                            });
                }

            }
        }
    }

    /**
     * Type 1 binds the picker to questionList, and any other type binds it to serverList. The
     * listener writes the chosen name into the label, replacing the starred prompt, and stores the
     * matching id. For example, options1 = 2 picks the third item. The size guard ignores a
     * selection when the list is still empty because loading has not finished or has failed.
     */
    private void showPicker(final int type) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                LogUtils.d("onOptionsSelect == options1:" + options1 + ",option2:" + option2 + ",options3:" + options3);
                if (type == 1) {
                    if (questionList.size() > 0) {
                        questionText.setText(questionList.get(options1).getName());
                        selectedQuestionId = questionList.get(options1).getId();
                    }
                } else {
                    if (serverList.size() > 0) {
                        serverText.setText(serverList.get(options1).getName());
                        selectedServerId = serverList.get(options1).getId();
                    }
                }
            }
        }).setSubmitText(GlobalState.loginInfo.getPickerSubmitText()).setCancelText(GlobalState.loginInfo.getPickerCancelText()).build();
        if (type == 1) {
            pickerView.setPicker(questionList);
        } else {
            pickerView.setPicker(serverList);
        }
        pickerView.show();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its tip and stops. Phone and email
     * are optional: an empty phone passes, but "abc" fails because it passes neither number check.
     * The description is required only when type "5" is enabled, and an empty text and one longer
     * than 500 characters show the same tip.
     */
    private boolean validateInput() {
        phoneStr = phoneEdit.getText().toString().trim();
        emailStr = emailEdit.getText().toString().trim();
        descStr = descEdit.getText().toString().trim();
        if (StringUtils.isEmpty(selectedQuestionId)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getSelectQuestionTip());
            return false;
        }
        if (StringUtils.isEmpty(selectedServerId)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getSelectServerTip());
            return false;
        }
        if (!StringUtils.isEmpty(phoneStr) && !CheckUtils.isMobileNumNew(phoneStr) && !CheckUtils.isMobileNumJapan(phoneStr)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getPhoneFormatTip());
            return false;
        }
        if (!StringUtils.isEmpty(emailStr) && !CheckUtils.checkEmail(emailStr)) {
            ToastUtil.showToast(this, GlobalState.loginInfo.getEmailFormatTip());
            return false;
        }
        if (containsContactType("5")) {//只有描述输入框开启时，才做判断
            if (StringUtils.isEmpty(descStr)) {
                ToastUtil.showToast(this, GlobalState.loginInfo.getDescLengthTip());
                return false;
            } else {
                if (!StringUtils.isLengthAtMost500(descStr)) {
                    ToastUtil.showToast(this, GlobalState.loginInfo.getDescLengthTip());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Linear scan over contactTypes. Its entries come from String.valueOf, so calling equals on
     * each entry is always possible.
     */
    private boolean containsContactType(String key) {
        if (contactTypes.size() > 0) {
            for (int index = 0; index < contactTypes.size(); index++) {
                if (contactTypes.get(index).equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Returns null when the code is not "200" and returns the type list otherwise. Each array
     * element goes through String.valueOf, so a numeric 3 and the string "3" both become "3" and
     * match the checks in dispatchMessage. A missing "data" or "type" entry throws JSONException
     * to the caller.
     */
    synchronized List<String> parseContactSwitch(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                List<String> types = new ArrayList<>();
                JSONArray jsonArray = dataObject.getJSONArray("type");
                for (int i = 0; i < jsonArray.length(); i++) {
                    types.add(String.valueOf(jsonArray.get(i)));
                }
                return types;
            }
        }
        return null;
    }

    /**
     * Appends to questionList and serverList without clearing them; onCreate is the only caller.
     * If parsing fails partway, the stack trace is printed, and the items added so far remain in
     * the lists.
     */
    private void parseServiceSelect(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray questionArray = dataObject.getJSONArray("questiontypelist");
                for (int i = 0; i < questionArray.length(); i++) {
                    JSONObject infoObject = questionArray.getJSONObject(i);
                    OptionItem option = new OptionItem();
                    option.setId(StringUtils.tryGetString(infoObject, "id", ""));
                    option.setName(StringUtils.tryGetString(infoObject, "name", ""));
                    questionList.add(option);
                }

                JSONArray serviceArray = dataObject.getJSONArray("serverlist");
                for (int i = 0; i < serviceArray.length(); i++) {
                    JSONObject infoObject = serviceArray.getJSONObject(i);
                    OptionItem option = new OptionItem();
                    option.setId(StringUtils.tryGetString(infoObject, "id", ""));
                    option.setName(StringUtils.tryGetString(infoObject, "name", ""));
                    serverList.add(option);
                }

                gameName = StringUtils.tryGetString(dataObject, "gamename", "");
                // Posted only after both lists and the game name are filled.
                handler.sendEmptyMessage(1);
            } else {
                // Message 2 has no case in dispatchMessage, so a non-200 reply leaves the screen
                // unchanged.
                handler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadServiceSelect() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> saveParams = CommonParams.getCommonParams();
        saveParams.put("checkParamToken", SignUtils.sign(saveParams));
        OkHttpUtils.post()
                .url("https://service.example/api/sdk/getServiceSelect")
                .params(saveParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        // An empty response is skipped without parsing, so the lists stay empty.
                        if (!StringUtils.isEmpty(response)) {
                            parseServiceSelect(response);
                        }
                    }
                });
    }

    /**
     * Fetches which form fields to show. When the list is non-empty, it adds the types to
     * contactTypes and posts message 7.
     */
    private void loadContactSwitch() {
        showProgressBarWithFlags(progressBar);
        Map<String, String> saveParams = CommonParams.getCommonParams();
        saveParams.put("checkParamToken", SignUtils.sign(saveParams));
        OkHttpUtils.post()
                .url("https://service.example/api/Sdk/getContactSwitch")
                .params(saveParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<String> types = parseContactSwitch(response);
                                if(types != null && types.size() > 0) {
                                    contactTypes.addAll(types);
                                    handler.sendEmptyMessage(7);
                                }else {
                                    // An empty or null type list, or a parse error, is routed to
                                    // this callback's own onError, which logs and hides the
                                    // progress bar again. contactTypes stays empty, message 7 is
                                    // not sent, and the fields keep their layout defaults.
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
     * The user id comes from preferences and is "" before the first successful submit;
     * handleContactAddResult stores the id returned by the server so later submits send it.
     */
    private void submitContact(String contactQuestion, String contactServer, String contactDesc, String contactPhone, String contactEmail) {
        showProgressBarWithFlags(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        LogUtils.d("userId ："+ userId + ", deviceId:" + deviceId + ", imageUrl:" + imageUrl);
        Map<String, String> saveParams = CommonParams.getCommonParams();
        saveParams.put("userId", userId);
        saveParams.put("deviceId", deviceId);
        saveParams.put("serviceq", contactQuestion);
        saveParams.put("servicec", contactServer);
        saveParams.put("qexplain", contactDesc);
        saveParams.put("imageUrl", imageUrl);
        saveParams.put("phone", contactPhone);
        saveParams.put("email", contactEmail);
        // The token is signed after every field is in the map, so it covers all of them; a param
        // added after this line would not be covered.
        saveParams.put("checkParamToken", SignUtils.sign(saveParams));
        OkHttpUtils.post()
                .url("https://service.example/api/contact/contactAdd")
                .params(saveParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed submit only logs and hides the progress bar, and the form stays
                        // open with its input intact.
                        LogUtils.e("e :" + e.toString());
                        hideProgressBarClearFlags(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("response :" + response);
                        hideProgressBarClearFlags(progressBar);
                        handleContactAddResult(response);
                    }
                });
    }

    /**
     * A "200" reply with a non-empty "data" stores it as imageUrl and posts message 3 with the
     * server's msg. A "200" reply with empty data does nothing. Any other code posts message 4. A
     * malformed reply prints the stack trace, and no message is posted.
     */
    private void handleUploadResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(jsonObject, "data", "");
                if(!StringUtils.isEmpty(data)){
                    LogUtils.d("imageUrl :" + data);
                    imageUrl = data;
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            } else {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // userId是根据提交反馈成功返回
    private void handleContactAddResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // On success, a non-empty "data" value overwrites the stored user id, and message 5
            // closes the form. Any other code posts message 6 with the server's msg and keeps the
            // form open.
            if (code.equals("200")) {
                String userId = StringUtils.tryGetString(jsonObject, "data", "");
                if(!StringUtils.isEmpty(userId)){
                    UPreferences.putString(JavaServiceActivity.this, "USER_ID_KEY", userId);
                }
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                handler.sendMessage(message);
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
}
