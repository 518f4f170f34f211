/*
 * Registers a new institute from a form with a name, phone, email, a checkbox and an optional
 * thumbnail image. The image path runs from a permission check to a bottom sheet, then to the
 * camera or gallery, and back through onActivityResult, which sets the shared destination file.
 * createInstitute validates the form, shows a progress dialog and calls the institute endpoint. On
 * success it either saves the returned user and opens MainActivity, or, when an image was chosen,
 * calls uploadThumbnail and then updateInstitute, which does the same saving and navigation. The
 * destination, requestBase and progDia fields and the static Constant.selUserPojo tie these
 * asynchronous steps together.
 */
package com.telverio.samvidya.app.activity.registration;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its fields outlive the Retrofit callbacks, so the created user and institute and the chosen
 * image are still there for the later upload and update calls.
 */
public class RegistarInstituteActivity extends AppCompatActivity {

	private EditText et_companey_name, et_phone, et_email;
	private Button btn_done;

	private LinearLayout ll_email, ll_add_thumbnail;
	private RelativeLayout rl_InstituteThumbnail;
	private ImageView iv_EditImage, iv_institute_thumbnail;
	private ProgressDialog progDia;
	private SharedPreferences sharedPreferences;

	/**
	 * Both codes are passed to startActivityForResult and matched in onActivityResult, so they
	 * must stay distinct; the permission request uses the literal 1 separately.
	 */
	private int REQUEST_CAMERA = 1001, SELECT_FILE = 1002;

	private CheckBox cb_SearchEnable;

	/**
	 * Null means no usable image. The gallery and camera handlers set it and put it back to null
	 * when they fail. A non-null value after a successful create sends the flow through
	 * uploadThumbnail, which replaces it with the compressed file and deletes it once the server
	 * answers.
	 */
	private File destination = null;
	private String email;
	/**
	 * Set only after a successful create response, holding the returned user and institute;
	 * uploadThumbnail writes the cover photo code into its institute and updateInstitute sends it.
	 */
	private RequestBase requestBase;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_new_institute);

		ll_email = findViewById(R.id.ll_email);
		ll_email.setVisibility(View.VISIBLE);

		// This private preferences file later receives the user JSON under "SP_UPO", the chat
		// credentials and the base path.
		sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
		et_companey_name = findViewById(R.id.et_companey_name);
		et_phone = findViewById(R.id.et_phone);
		et_email = findViewById(R.id.et_email);

		ll_add_thumbnail = findViewById(R.id.ll_add_thumbnail);
		rl_InstituteThumbnail = findViewById(R.id.rl_InstituteThumbnail);
		iv_institute_thumbnail = findViewById(R.id.iv_institute_thumbnail);
		iv_EditImage = findViewById(R.id.iv_EditImage);
		cb_SearchEnable = findViewById(R.id.cb_SearchEnable);

		btn_done = findViewById(R.id.btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createInstitute();
			}
		});

		ll_add_thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On API 23 and above, if any of the three permissions is missing, all three are
				// requested under code 1 and onRequestPermissionsResult opens the sheet once they
				// are granted. Below API 23 the runtime check is skipped and the sheet opens
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& (ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED)) {
					ActivityCompat.requestPermissions(RegistarInstituteActivity.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA}, 1);
				} else {
					openBottomSheetDialog();
				}
			}
		});

		// The edit icon on an existing preview follows the same permission path, so replacing a
		// chosen image goes through the same camera or gallery handlers.
		iv_EditImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& (ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(RegistarInstituteActivity.this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED)) {
					ActivityCompat.requestPermissions(RegistarInstituteActivity.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA}, 1);
				} else {
					openBottomSheetDialog();
				}
			}
		});
	}


	/**
	 * Each option starts an activity for result and dismisses the sheet; the outcome comes back
	 * through onActivityResult and is routed by request code.
	 */
	public void openBottomSheetDialog() {
		View view = getLayoutInflater().inflate(R.layout.bsd_add_image, null);

		LinearLayout ll_OpenCamera = view.findViewById(R.id.ll_OpenCamera);
		LinearLayout ll_OpenGallery = view.findViewById(R.id.ll_OpenGallery);

		BottomSheetDialog dialog = new BottomSheetDialog(this);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();

		ll_OpenCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No EXTRA_OUTPUT is given, so the camera returns only a small bitmap in the
				// "data" extra, which onCaptureImageResult reads.
				Intent intentf = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intentf, REQUEST_CAMERA);
				dialog.dismiss();
			}
		});

		ll_OpenGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Picks from external image media, restricted to image types and wrapped in a
				// chooser; the result's data URI goes to readDataFromUri.
				Intent opengallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				opengallery.setType("image/*");
				startActivityForResult(Intent.createChooser(opengallery, "Select File"), SELECT_FILE);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array (an interrupted request) starts this as false, so the sheet
		// stays closed.
		boolean allAllow = grantResults.length > 0;
		if (requestCode == 1) {
			// Stops at the first denial; for example, results of granted, denied, granted leave
			// allAllow false after the second entry, and the sheet is not opened.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					Log.d("Permissions", "Permission Granted: " + permissions[i]);
				} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					allAllow = false;
					Log.d("Permissions", "Permission Denied: " + permissions[i]);
					break;
				}
			}
			if (allAllow == true)
				openBottomSheetDialog();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving destination and the thumbnail views as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				onSelectFromGalleryResult(data);
			} else if (requestCode == REQUEST_CAMERA) {
				onCaptureImageResult(data);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void onSelectFromGalleryResult(Intent data) {

		Uri selectedImageUri = data.getData();
		readDataFromUri(selectedImageUri);
	}

	/**
	 * Shows the preview first, then resolves a local File for upload; if that fails the views
	 * revert to the add-image state.
	 */
	private void readDataFromUri(Uri selectedImageUri) {
		ll_add_thumbnail.setVisibility(View.GONE);
		rl_InstituteThumbnail.setVisibility(View.VISIBLE);
		iv_institute_thumbnail.setVisibility(View.VISIBLE);

		// fit and centerCrop scale the image to the ImageView's measured bounds, filling it and
		// cropping the overflow.
		Picasso.get().load(selectedImageUri)
				.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).fit().centerCrop()
				.into(iv_institute_thumbnail);
		// Non-file URIs such as content URIs need a filesystem path from Utils.getRealPathFromUri;
		// a null path means the image cannot be uploaded, so the preview is undone and the user is
		// told.
		if (!selectedImageUri.toString().startsWith("file:")) {
			String realPath = Utils.getRealPathFromUri(this, selectedImageUri);
			if (realPath == null) {
				destination = null;
				ll_add_thumbnail.setVisibility(View.VISIBLE);
				rl_InstituteThumbnail.setVisibility(View.GONE);
				Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_SHORT).show();
			} else {
				destination = new File(realPath);

			}
		} else {
			try {
				// file: URIs convert directly through java.net.URI; a syntax error only logs, and
				// destination keeps whatever value it had.
				destination = new File(new URI(selectedImageUri.toString()));

			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void onCaptureImageResult(Intent data) {
		// Compresses the returned bitmap to JPEG at quality 90 in memory before writing it out.
		Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		// Named from the current time in milliseconds, e.g. "<millis>.jpg", in the external
		// storage root.
		destination = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis()
								+ ".jpg");
		FileOutputStream fo = null;
		// Either exception resets the views to the add-image state and returns before the preview.
		// The finally block still closes the stream on those early returns.
		try {
			destination.createNewFile();
			fo = new FileOutputStream(destination);
			fo.write(bytes.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			destination = null;
			ll_add_thumbnail.setVisibility(View.VISIBLE);
			rl_InstituteThumbnail.setVisibility(View.GONE);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			destination = null;
			ll_add_thumbnail.setVisibility(View.VISIBLE);
			rl_InstituteThumbnail.setVisibility(View.GONE);
			return;
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the file was written, so the preview loads from the saved file.
		ll_add_thumbnail.setVisibility(View.GONE);
		rl_InstituteThumbnail.setVisibility(View.VISIBLE);
		iv_institute_thumbnail.setVisibility(View.VISIBLE);

		Picasso.get().load(destination)
				.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).fit().centerCrop()
				.into(iv_institute_thumbnail);

	}

	/**
	 * Checks run in order: an empty trimmed name first, then the email. The request is built only
	 * in the third branch, when both checks pass.
	 */
	private void createInstitute() {

		if (et_companey_name.getText().toString().trim().isEmpty()) {
			et_companey_name.setError("Please enter valid Institute Name.");

		} else if (!Validation.isEmailAddress(et_email, true)) {
			et_email.setError("Please enter valid Email Id.");

		} else if (Validation.hasText(et_companey_name) && Validation.isEmailAddress(et_email, true)) {

			RequestBase requestBase = new RequestBase();
			UserPojo userPojo = new UserPojo();
			// The user part carries the current login id, the app code as a string and the "AA"
			// device type.
			userPojo.setLoginId(Constant.selUserPojo.getLoginId());
			userPojo.setAppCode(AppConfig.APP_CODE + "");
			userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
			requestBase.setUser(userPojo);

			InstitutePojo instPojo = new InstitutePojo();
			instPojo.setIname(et_companey_name.getText().toString());
			instPojo.setInst_phone(et_phone.getText().toString());
			instPojo.setInstEmail(et_email.getText().toString());

			if (cb_SearchEnable.isChecked()) {
				instPojo.setMailToOrg(true);
			} else {
				instPojo.setMailToOrg(false);
			}
			requestBase.setInst(instPojo);

			// progressDialog start
			progDia = new ProgressDialog(this);
			progDia.setMessage("Please Wait...");
			progDia.setCancelable(true);
			progDia.show();


			Call<RequestBase> requestBaseCall = null;
			// A current user with an email authenticates as that user with their login id;
			// otherwise Constant.OX_AUTH serves as both the auth source and the login-id argument.
			// updateInstitute makes the same choice.
			if (Constant.selUserPojo.getEmail() != null) {
				requestBaseCall = RestApi.userRegistrationApi.institute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
			} else {
				requestBaseCall = RestApi.userRegistrationApi.institute(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
			}

			requestBaseCall.enqueue(new Callback<RequestBase>() {
				@Override
				public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
					Log.d("OXL :", response.message());
					if (response.body() != null) {
						// Only an explicit false status is treated as failure here. A null status
						// falls to the else branch, where the Boolean.TRUE check rejects it and
						// shows the server message.
						if (response.body().getStatus() != null && !response.body().getStatus()) {
							Toast.makeText(RegistarInstituteActivity.this, "Unable to create Institute", Toast.LENGTH_SHORT).show();
							if (!isFinishing())
								progDia.dismiss();
						} else {
							Log.d("OXL :", response.message());
							// The body is serialized and parsed back into a new RequestBase. The
							// same string later goes to Constant.createAuthMetaInfo.
							String strObject = JsonUtil.objectToJson(response.body());
							RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(strObject, RequestBase.class);
							// Success requires a TRUE status, a user with an id and a non-empty
							// role list.
							if (requestBase != null && Boolean.TRUE.equals(requestBase.getStatus()) && requestBase.getUser() != null
											&& requestBase.getUser().get_id() != null && requestBase.getUser().getUserRoleList() != null
											&& !requestBase.getUser().getUserRoleList().isEmpty()) {
								// The local requestBase shadows the field, so the outer reference
								// is needed to keep the user and institute for the upload and
								// update calls.
								RegistarInstituteActivity.this.requestBase = new RequestBase();
								RegistarInstituteActivity.this.requestBase.setUser(requestBase.getUser());
								RegistarInstituteActivity.this.requestBase.setInst(requestBase.getInst());
								// With an image, saving and navigation are left to updateInstitute
								// after the upload, and the progress dialog stays open until then.
								if (destination != null) {
									uploadThumbnail(requestBase.getInst().get_id());
								} else {
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
									editor.commit();
									Constant.selUserPojo = requestBase.getUser();

									// Chat credentials default to "user_<id>@<CHAT_SERVICEURL>"
									// and "passwd<id>". When APP_CODE is not "0" the institute id
									// is appended, e.g. id u1 and institute i9 give
									// "user_u1_i9@..." and "passwdu1_i9".
									String JBKey = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
									String JBPass = "passwd" + Constant.selUserPojo.get_id();

									if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
										JBKey = "user_" + Constant.selUserPojo.get_id()
														+ "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
										JBPass = "passwd" + Constant.selUserPojo.get_id()
														+ "_" + Constant.selUserPojo.getInst_id();
									}
									sharedPreferences.edit()
													.putString("xmpp_jid", JBKey)
													.putString("xmpp_password", JBPass)
													.putBoolean("xmpp_logged_in", true).commit();
									// A per-user directory under the app's data dir, stored in
									// preferences so later sessions use the same path.
									Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
									sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

									Constant.createAuthMetaInfo(strObject);
									Constant.getInstituteWiseFilesFromServer1(RegistarInstituteActivity.this);
									if (!isFinishing())
										progDia.dismiss();
									Intent intent = new Intent(RegistarInstituteActivity.this, MainActivity.class);
									if (Constant.selUserPojo.getEmail() != null)
										intent.putExtra("email", Constant.selUserPojo.getEmail());

									// NEW_TASK with CLEAR_TASK empties the back stack, so Back
									// from MainActivity does not return to registration.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}
							} else {
								Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

								if (!isFinishing())
									progDia.dismiss();
							}
						}
					}

					// A null body, as on an HTTP error, gets no message; it only closes the
					// dialog. Non-null bodies are handled in the branches above.
					if (response.body() == null && !isFinishing())
						progDia.dismiss();
				}

				@Override
				public void onFailure(Call<RequestBase> call, Throwable t) {
					Log.e("OXL : ", "Failure:" + t.getMessage());
					if (!isFinishing())
						progDia.dismiss();
				}
			});

		}
	}


	/**
	 * Takes the institute id from the create response. If compression throws, the error goes to
	 * Crashlytics and the institute is updated without a cover photo, so registration still
	 * completes.
	 */
	private void uploadThumbnail(String id) {
		try {
			destination = Utils.compressImage(destination);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			Toast.makeText(this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
			updateInstitute(requestBase);
			return;
		}
		if (destination != null) {
			String authHeader = Constant.getAuth();
			// Multipart parts: the file under "fileData" with its own name, plus plain-text parts
			// for the institute id and the "image/jpeg" type.
			RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
			MultipartBody.Part fileData = MultipartBody.Part.createFormData("fileData", destination.getName(), requestBody);
			RequestBody instId = RequestBody.create(MediaType.parse("text/plain"), id);
			RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), "image/jpeg");

			Call<RequestBase> call = RestApi.userRegistrationApi.uploadThumbnail(authHeader, Constant.selUserPojo.getLoginId(),
							fileData, instId, fileType);
			call.enqueue(new Callback<RequestBase>() {
				@Override
				public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
					Log.d("OXL :", response.message());
					// The local file is removed once the server answers, whatever the outcome;
					// onFailure does not remove it.
					if (destination != null && destination.exists()) {
						destination.delete();
					}
					// error responses carry no body or file meta
					if (response.body() == null || response.body().getFileMeta() == null) {
						updateInstitute(requestBase);
						return;
					}
					// The returned file code becomes the institute's cover photo, so the following
					// update sends it.
					requestBase.getInst().setCoverPhoto(response.body().getFileMeta().getCode());
					updateInstitute(requestBase);
				}

				@Override
				public void onFailure(Call<RequestBase> call, Throwable t) {
					Log.e("OXL : ", "Failure:" + t.getMessage());
					// A failed upload still continues to the update, without a cover photo.
					updateInstitute(requestBase);
				}
			});
		}
	}

	/**
	 * Takes the requestBase field from both callers. On success it does the same saving and
	 * navigation as the create path's no-image branch.
	 */
	private void updateInstitute(RequestBase requestBase) {

		Call<RequestBase> requestBaseCall = null;
		if (Constant.selUserPojo.getEmail() != null) {
			requestBaseCall = RestApi.userRegistrationApi.update(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
		} else {
			requestBaseCall = RestApi.userRegistrationApi.update(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
		}

		requestBaseCall.enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				if (response.body() != null) {
					// As in createInstitute, only an explicit false status shows the failure toast
					// here.
					if (response.body().getStatus() != null && !response.body().getStatus()) {
						Toast.makeText(RegistarInstituteActivity.this, "Unable to create Institute", Toast.LENGTH_SHORT).show();
						if (!isFinishing())
							progDia.dismiss();
					} else {
						Log.d("OXL :", response.message());
						String strObject = JsonUtil.objectToJson(response.body());
						RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(strObject, RequestBase.class);
						if (requestBase != null && Boolean.TRUE.equals(requestBase.getStatus()) && requestBase.getUser() != null
										&& requestBase.getUser().get_id() != null && requestBase.getUser().getUserRoleList() != null
										&& !requestBase.getUser().getUserRoleList().isEmpty()) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
							editor.commit();
							Constant.selUserPojo = requestBase.getUser();
							String JBKey = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
							String JBPass = "passwd" + Constant.selUserPojo.get_id();

							if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
								JBKey = "user_" + Constant.selUserPojo.get_id()
												+ "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
								JBPass = "passwd" + Constant.selUserPojo.get_id()
												+ "_" + Constant.selUserPojo.getInst_id();
							}
							sharedPreferences.edit()
											.putString("xmpp_jid", JBKey)
											.putString("xmpp_password", JBPass)
											.putBoolean("xmpp_logged_in", true).commit();
							Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";
							sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();

							Constant.createAuthMetaInfo(strObject);
							Constant.getInstituteWiseFilesFromServer1(RegistarInstituteActivity.this);
							if (!isFinishing())
								progDia.dismiss();
							Intent intent = new Intent(RegistarInstituteActivity.this, MainActivity.class);
							if (Constant.selUserPojo.getEmail() != null)
								intent.putExtra("email", Constant.selUserPojo.getEmail());

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

							if (!isFinishing())
								progDia.dismiss();
						}
					}
				}

				// Runs after every response. After a successful finish(), isFinishing() is true
				// and this is skipped.
				if (!isFinishing())
					progDia.dismiss();
			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				Log.e("OXL : ", "Failure:" + t.getMessage());
				if (!isFinishing())
					progDia.dismiss();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause: the state Constant saves when the activity pauses is restored when
		// it resumes.
		Constant.restoreInstanceState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.saveInstanceState(this);
	}
}
