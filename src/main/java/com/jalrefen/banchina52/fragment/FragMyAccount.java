/*
 * Shows and edits the signed-in user's profile: it fills the form from stored preferences, then
 * refreshes it from the server, and it sends edits back either as plain fields or as a multipart
 * upload with a new profile photo. The photo comes from the gallery or the camera, after a runtime
 * permission check. The chosen image is kept in the file field and its rotation in image_rotation,
 * and validateProfile later reads both to pick the upload path. Each server reply first checks for
 * the maintenance flag, then for HTTP 200 and a RESULT of "YES", before it stores the returned
 * user and refreshes the fields. The location, latitute and longitute fields are public;
 * setLocationToLabel copies location into the form after a short delay.
 */
package com.jalrefen.banchina52.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.jalrefen.banchina52.CommonBean.JsonArrayResponse;
import com.jalrefen.banchina52.R;
import com.jalrefen.banchina52.activity.ActHome;
import com.jalrefen.banchina52.api.ApiClient;
import com.jalrefen.banchina52.app.MyAndroidApp;
import com.jalrefen.banchina52.helpers.AppDialogHelper;
import com.jalrefen.banchina52.helpers.CommonUtils;
import com.jalrefen.banchina52.helpers.MessageStatusCode;
import com.jalrefen.banchina52.helpers.PreferenceConnector;
import com.jalrefen.banchina52.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single instance keeps its inflated view and loaded state, so returning to it does not rebuild
 * the form or fetch the user again.
 */
public class FragMyAccount extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Set in onCreateView, so getInstance returns the most recently created view of this fragment,
     * or null before any has been created.
     */
    private static FragMyAccount mInstance;
    private Context mContext;
    /**
     * Guards initViews so that finding views, attaching listeners and the server fetch happen once
     * per fragment instance.
     */
    private boolean mAlreadyLoaded;

    private FrameLayout frameProfile;
    private ImageView imgPinAddress, imgProfileMenu;
    private CircleImageView imgProfileInfo;
    private TextView txtUserName;
    private EditText edtFirstNameUpdate, edtLastNameUpdate, edtEmailUpdate, edtPhoneUpdate, edtLocationUpdate;
    private Button btnSubmitUpdate, btnChangePasswordUpdate;

    /**
     * Target file that the camera app writes into; onActivityResult reads it back because the
     * capture result carries no image data.
     */
    private File currentTakePic;
    /**
     * Incremented on every camera launch and put into the capture file name, so repeated captures
     * in one session get distinct prefixes.
     */
    private int count;
    /**
     * Sent as the type field by both update calls.
     */
    private String type = "profile";
    /**
     * Address and coordinates sent with every profile update; setData loads them from preferences
     * and validateProfile overwrites location from the text box.
     */
    public String location = "", latitute = "", longitute = "";
    /**
     * Rotation sent with a photo upload: 0 for gallery picks, and 360 minus the EXIF rotation for
     * camera shots.
     */
    private int image_rotation = 0;

    /**
     * Public pictures folder plus "/shared", used only on devices at KitKat or below.
     */
    private String dir;

    /**
     * Image to upload; null until a photo is picked or taken, and while non-null every submit goes
     * through the multipart call.
     */
    private File file;
    /**
     * Compared against the request code in onActivityResult to log errors from the Places
     * autocomplete screen.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;

    public static FragMyAccount getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the same view, so field contents survive when the
        // fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_my_account, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is taken from the host activity here, so every helper below that uses it must
        // run after this point.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        // The toolbar title is set on every activity creation, even when the views were already
        // loaded.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragMyAccount(), mContext.getResources().getString(R.string.my_account_title));
        }
    }

    /**
     * Finds the views and then sets fonts, fills the form from preferences, and starts the server
     * refresh; the listeners are attached last, after the fields hold data.
     */
    private void initViews() {
        frameProfile = (FrameLayout) rootView.findViewById(R.id.frame_profile);
        imgProfileMenu = (ImageView) rootView.findViewById(R.id.img_profile_menu);
        imgProfileInfo = (CircleImageView) rootView.findViewById(R.id.img_profile_info);
        imgPinAddress = (ImageView) rootView.findViewById(R.id.imgPinAddress);

        txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
        edtFirstNameUpdate = (EditText) rootView.findViewById(R.id.edtFirstNameUpdate);
        edtLastNameUpdate = (EditText) rootView.findViewById(R.id.edtLastNameUpdate);
        edtEmailUpdate = (EditText) rootView.findViewById(R.id.edtEmailUpdate);
        edtPhoneUpdate = (EditText) rootView.findViewById(R.id.edtPhoneUpdate);
        edtLocationUpdate = (EditText) rootView.findViewById(R.id.edtLocationUpdate);
        btnSubmitUpdate = (Button) rootView.findViewById(R.id.btnSubmitUpdate);
        btnChangePasswordUpdate = (Button) rootView.findViewById(R.id.btnChangePasswordUpdate);

        setFonts();
        setData();
        updateUserDetail();
        imgProfileInfo.setOnClickListener(this);
        btnSubmitUpdate.setOnClickListener(this);
        btnChangePasswordUpdate.setOnClickListener(this);
        imgPinAddress.setOnClickListener(this);
    }

    //Font Set
    private void setFonts() {
        // All font lookups go through the application singleton, so MyAndroidApp must be
        // initialised before this fragment is shown.
        txtUserName.setTypeface(MyAndroidApp.getInstance().getMediumFont());
        edtFirstNameUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtLastNameUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtEmailUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtPhoneUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        edtLocationUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnSubmitUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnChangePasswordUpdate.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
    }


    /**
     * Fills the form from preferences; it is called at startup, after a successful fetch, and
     * after a failed or rejected update, so in those last cases unsaved edits are replaced by the
     * stored values.
     */
    private void setData() {
        // With both names missing the header shows a single space.
        txtUserName.setText(PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", "") + " " + PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", ""));
        edtFirstNameUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", ""));
        edtLastNameUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", ""));
        edtEmailUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_EMAIL", ""));
        edtPhoneUpdate.setText(PreferenceConnector.readString(mContext, "KEY_USER_PHONE", ""));


        edtLocationUpdate.setText(location);
        // The location and both coordinates are reloaded from preferences, so a location chosen
        // but not yet saved is replaced whenever this runs.
        location = PreferenceConnector.readString(mContext, "KEY_USER_ADDRESS", "");
        latitute = PreferenceConnector.readString(mContext, "KEY_USER_LATITUTE", "");
        longitute = PreferenceConnector.readString(mContext, "KEY_USER_LONGITUTE", "");
        edtLocationUpdate.setText(location);

        // The Glide load is skipped when no profile image URL is stored, leaving the layout's
        // default image in place.
        if (!PreferenceConnector.readString(mContext, "KEY_USER_PROFILE_IMAGE", "").equals("")) {
            CommonUtils.loadImageWithGlideAccount(imgProfileInfo, PreferenceConnector.readString(mContext, "KEY_USER_PROFILE_IMAGE", ""), mContext);
        }
    }

    /**
     * Fetches the current user by the stored id and, on success, saves it with setUserDetail and
     * redraws the form through setData; the loader is shown before the call and dismissed in both
     * callbacks.
     */
    private void updateUserDetail() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String user_id = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            // The stored user id defaults to an empty string when none is saved, and it is still
            // sent.
            ApiClient.getClient().getUserDetail("11", user_id).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                    CommonUtils.dismissLoader();
                    // A systemUpdate of "2" clears the saved user and shows the maintenance
                    // dialog; the return skips all further handling of the reply.
                    if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                        //Maintanence page
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                        return;
                    }
                    // A non-200 code only dismisses the loader; no message is shown.
                    if (response.code() == 200) {
                        Log.e("FragLoyaltyCard", "url       ===== " + call.request().url());
                        Log.e("FragLoyaltyCard", "response  ===== " + new Gson().toJson(response.body()));
                        // Only the first element of data is stored; the comparison ignores case,
                        // so "yes" also counts as success.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                            setData();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                    // Network or parse failures show the default error but leave the form as it
                    // was.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, nothing is fetched and the form keeps the preference values from setData.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-password branch uses this variable; the map branch builds its own
        // fragment.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.img_profile_info:
                CommonUtils.hideKeyboard(mContext);
                checkPermission();
                break;
            case R.id.btnSubmitUpdate:
                CommonUtils.hideKeyboard(mContext);
                validateProfile();
                break;
            case R.id.btnChangePasswordUpdate:
                CommonUtils.hideKeyboard(mContext);
                fragment = new FragChangePassword();
                ((ActHome) mContext).switchContent(fragment, "FragChangePassword", true);
                break;
            case R.id.imgPinAddress:
                // The map screen opens only with GPS on; it gets the current coordinates and the
                // tag "FragMyAccount" through its public fields.
                if (CommonUtils.isGpsConnected(mContext)) {
                    CommonUtils.hideKeyboard(mContext);
                    FragAddressMap fragAddressMap = new FragAddressMap();
                    fragAddressMap.latitude = latitute;
                    fragAddressMap.longitude = longitute;
                    fragAddressMap.fragment = "FragMyAccount";
                    ((ActHome) mContext).switchContent(fragAddressMap, "FragAddressMap", true);
                } else {
                    AppDialogHelper.showGpsAlertDialog(mContext);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure: email present, email
     * format, first name, last name, location, phone present, phone length; if all pass and the
     * device is online, it picks the upload path by whether file is set.
     */
    private void validateProfile() {
        String f_name = edtFirstNameUpdate.getText().toString();
        String l_name = edtLastNameUpdate.getText().toString();
        String email = edtEmailUpdate.getText().toString();
        String phone = edtPhoneUpdate.getText().toString();
        // Location is written to the field, not a local, because both update calls read the
        // location field directly.
        location = edtLocationUpdate.getText().toString();

        if (email.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(email.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (f_name.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_name_error), mContext, 0);
        } else if (l_name.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_last_name_error), mContext, 0);
        } else if (location.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_error), mContext, 0);
        } else if (phone.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
        } else if (phone.length() < 8) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
        } else {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                // file is not cleared after a successful upload, so later submits from the same
                // instance resend that image.
                if (file != null) {
                    callProfileEditWithProfileApi(f_name, l_name, email, phone);
                } else {
                    callProfileEditApi(f_name, l_name, email, phone);
                }
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        }
    }

    /**
     * Sends the text fields plus the type, location and coordinates fields; on success it saves
     * the returned user and shows a success message without redrawing the form, and on rejection
     * or failure it calls setData.
     */
    private void callProfileEditApi(String f_name, String l_name, String email, String phone) {
        CommonUtils.showLoader(mContext);
        String user_id = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().updateUserDetail(type, user_id, "11", f_name, l_name, email, phone, location, latitute, longitute).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                    //Maintanence page
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                if (response.code() == 200) {
                    Log.e("response ===== ", response.body().getRESULT());
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.success_profile), mContext, 1);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        // After a rejection the form is reset to the stored values, which discards
                        // the edits just submitted.
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // Failure also resets the form, so the user has to re-enter the changes to try
                // again.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                setData();
            }
        });
    }

    /**
     * Same flow as callProfileEditApi, but every value is wrapped as a text/plain part and sent
     * alongside the image file and its rotation in one multipart request.
     */
    private void callProfileEditWithProfileApi(String f_name, String l_name, String email, String phone) {
        CommonUtils.showLoader(mContext);
        String user_id = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");

        // The file is streamed from disk when the request is written, so it must still exist when
        // the enqueued call runs.
        RequestBody mFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server receives the image under the part name "user_profile_image", with the local
        // file name as the filename.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("user_profile_image", file.getName(), mFile);
        RequestBody user_id_ = RequestBody.create(MediaType.parse("text/plain"), user_id);
        RequestBody source = RequestBody.create(MediaType.parse("text/plain"), "11");
        RequestBody type_ = RequestBody.create(MediaType.parse("text/plain"), type);
        RequestBody l_name_ = RequestBody.create(MediaType.parse("text/plain"), l_name);
        RequestBody f_name_ = RequestBody.create(MediaType.parse("text/plain"), f_name);
        RequestBody email_ = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody phone_ = RequestBody.create(MediaType.parse("text/plain"), phone);
        // Sent as a decimal string, for example "270" for a camera shot whose EXIF rotation was
        // 90.
        RequestBody image_rotation_ = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(image_rotation));
        RequestBody location_ = RequestBody.create(MediaType.parse("text/plain"), location);
        RequestBody latitute_ = RequestBody.create(MediaType.parse("text/plain"), latitute);
        RequestBody longitute_ = RequestBody.create(MediaType.parse("text/plain"), longitute);

        ApiClient.getClient().updateUserDetailWithProfile(fileToUpload, type_, user_id_, source, f_name_, l_name_, email_, phone_, image_rotation_, location_, latitute_, longitute_).enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                if (response.body() != null && response.body().getSystemUpdate().equals("2")) {
                    //Maintanence page
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                    return;
                }
                if (response.code() == 200) {
                    Log.e("response ===== ", response.body().getRESULT());
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        Log.e("response ===== ", new Gson().toJson(response.body().getData()));
                        CommonUtils.setUserDetail(mContext, response.body().getData().get(0));
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.success_profile), mContext, 1);
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        setData();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                System.out.println("==error message===" + t.getMessage());
                setData();
            }
        });
    }

    /**
     * Opens the photo source dialog only when the camera, write and read storage permissions are
     * all not denied; otherwise it asks for all three at once with request code 100.
     */
    private void checkPermission() {
        int result_camra = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int result_write = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result_read = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result_camra != PackageManager.PERMISSION_DENIED && result_write != PackageManager.PERMISSION_DENIED && result_read != PackageManager.PERMISSION_DENIED) {
            System.out.println("yes");
            showPictureDialog();
        } else {
            // Below Android M no request is made, so tapping the image does nothing when a
            // permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, 100);
            }
            System.out.println("no");
        }
    }

    /**
     * The order of the item array fixes the indexes the click handler switches on: 0 for gallery,
     * 1 for camera.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(mContext);
        pictureDialog.setTitle(mContext.getResources().getString(R.string.str_select_action_for_camera));
        String[] pictureDialogItems = {mContext.getResources().getString(R.string.str_select_photo_from_gallery), mContext.getResources().getString(R.string.str_select_photo_from_camera)};
        pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        takePhotoFromCamera();
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    /**
     * The gallery result returns under request code 1965 with the picked content URI in the intent
     * data.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1965);
    }

    /**
     * Creates an empty target file, hands the camera its URI through EXTRA_OUTPUT, and launches
     * the capture with request code 1966; the result is read back from currentTakePic.
     */
    public void takePhotoFromCamera() {
        // The "shared" folder under the app's internal files directory is where the FileProvider
        // URI points.
        File sharedDir = new File(mContext.getFilesDir(), "shared");
        sharedDir.mkdirs();
        try {
            count++;
            // createTempFile adds a unique suffix, so the count prefix only helps to tell captures
            // apart, for example "banchina3…jpg".
            currentTakePic = File.createTempFile("banchina" + count, ".jpg", sharedDir);
            currentTakePic.createNewFile();
            System.out.println(currentTakePic.getAbsolutePath());

            // The authority string must match the provider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri image_uri = FileProvider.getUriForFile(mContext, "com.jalrefen.banchina52.myfileprovider", currentTakePic);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Here the FileProvider URI is replaced by a plain file URI in public storage.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Older devices write the capture to a plain file in the public pictures folder
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                dir = dir + "/shared";
                new File(dir).mkdirs();
                // The file name joins the count, a random UUID and "banchina.jpg", so each capture
                // gets a new file.
                String fileName = dir + "/" + count + UUID.randomUUID().toString() + "banchina.jpg";
                currentTakePic = new File(fileName);
                try {
                    currentTakePic.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                image_uri = Uri.fromFile(currentTakePic);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
            startActivityForResult(intent, 1966);
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
        }
    }

    /**
     * Routes results by request code: 1965 is a gallery pick, 1966 a camera capture, and
     * AUTOCOMPLETE_REQUEST_CODE a Places error; a cancelled result returns before any branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1965) {
            // A gallery result without an intent is ignored, and file keeps any earlier image.
            if (imageReturnedIntent != null) {
                Uri selectedImage = imageReturnedIntent.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), selectedImage);
                    imgProfileInfo.setImageBitmap(bitmap);
                    // The upload file is the path resolved from the content URI, so the picked
                    // image is sent as stored, with rotation 0.
                    file = new File(CommonUtils.getPath(selectedImage, mContext));
                    image_rotation = 0;
                    System.out.println("Currtn Path===========" + file.getAbsolutePath());
                    CommonUtils.loadImageWithGlideAccount(imgProfileInfo, CommonUtils.getPath(selectedImage, mContext), mContext);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1966 && resultCode == Activity.RESULT_OK) {
            // currentTakePic holds the file chosen before launch, which the camera filled through
            // EXTRA_OUTPUT.
            String getImagePath = currentTakePic.getAbsolutePath();
            ExifInterface exif = null;
            int rotate = 0;
            try {
                exif = new ExifInterface(currentTakePic.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the 90, 180 and 270 orientations are mapped; flips, transposes and missing
                // tags leave rotate at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The uploaded rotation is the complement of the EXIF one: EXIF 90 gives rotate 90 and
            // image_rotation 270; EXIF 180 gives 180; no rotation gives 0.
            image_rotation = 0;
            if (rotate > 0) {
                image_rotation = 360 - rotate;
            }
            Log.e("FragMyAccount", "orientation ==== " + rotate);
            System.out.println("Real Path Of Image " + getImagePath);
            Log.e("Real Path", "======" + getImagePath);

            // The capture is decoded and saved again through getImageUri, so the uploaded file is
            // the resolved path of that new URI, not the camera's own file.
            Bitmap bitmap = CommonUtils.decodeFile(currentTakePic);
            Uri tempUri = CommonUtils.getImageUri(mContext, bitmap);
            imgProfileInfo.setImageBitmap(bitmap);
            file = new File(CommonUtils.getPath(tempUri, mContext));
            CommonUtils.loadImageWithGlideAccount(imgProfileInfo, CommonUtils.getPath(tempUri, mContext), mContext);
            // The preview is rotated by the EXIF angle itself, for example 90 degrees, while the
            // server receives the complementary value.
            imgProfileInfo.setRotation(rotate);
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == AutocompleteActivity.RESULT_ERROR) {
            // Only autocomplete errors are handled; the status message is logged and nothing else
            // changes.
            Status status = Autocomplete.getStatusFromIntent(imageReturnedIntent);
            Log.i("FragMyAccount", status.getStatusMessage());
        }
    }

    /**
     * Opens the photo dialog only for request 100 with at least three results and all of the first
     * three granted; any refusal leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            showPictureDialog();
        }
    }


    /**
     * Shows the current location field in the location text box; the coordinates are only printed.
     */
    public void setLocationToLabel() {
        System.out.println("location :: " + location);
        System.out.println("latitute :: " + latitute);
        System.out.println("longitute :: " + longitute);
        // The text update is posted to run 100 ms later on the current thread's looper, so it
        // reads location as it stands when the Runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLocation();
            }
        }, 100);

    }

    /**
     * Touches only the text box; the coordinates stay in their fields until the next update call
     * sends them.
     */
    private void setLocation() {
        edtLocationUpdate.setText(location);
    }
}
