/*
 * Lets the user review a selection of batches (UserFolderGroup) and users (UserPojo), choose an
 * access expiry date, and send one share request for a file, folder or quiz resource. onCreate
 * reads the resource and the selection from the intent extras and binds the selection to
 * SelectedUserBatchAdapter. The expiry row opens a date picker that stores the chosen Calendar in
 * the date view's tag and the formatted date in its text. share() needs both a non-empty share
 * list from the adapter and that tag; it builds one FileSharePojo per selected entry and posts
 * them through RestApi. A sharing-conflict reply asks whether to resend with shareToOther set, and
 * the search menu narrows the shown items by name.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SelectedUserBatchAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the SearchView query listener, so each change to the search text re-filters
 * the adapter from the full selection.
 */
public class SelectedBatchUserShareActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Full selection from the intent, or null when the extra is absent; search results are always
     * computed from it, and collapsing the search hands it back to the adapter.
     */
    private List<Object> selectedUserBatchList;
    private SelectedUserBatchAdapter selectedUserBatchAdapter;
    /**
     * Carries the resource being shared; it is set only when the intent has the "fileDetailView"
     * extra.
     */
    private FileDetailView fileDetailView;
    /**
     * Copied into every FileSharePojo as shareWithOther; it is false on the first attempt and set
     * to true only by confirmedShareToOther.
     */
    private Boolean shareToOther = false;
    private Toolbar toolbar;
    /**
     * Its tag holds the picked Calendar and its text the same date as dd-MM-yyyy; share() checks
     * the tag and parses the text.
     */
    private TextView tv_exp_date;
    /**
     * Kept so onDestroy can dismiss a progress dialog that is still showing when the activity goes
     * away.
     */
    private ProgressDialog shareProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_batch_user_share);

        RecyclerView rv_user_batch = (RecyclerView) findViewById(R.id.rv_user_batch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_exp_date = (TextView) findViewById(R.id.tv_exp_date);
        setSupportActionBar(toolbar);
        setTitle("Share");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();

        // Without a resource extra the screen acts as a filter screen: only the title and the
        // button label change, and the button still calls share().
        if (intent.hasExtra("fileDetailView")) {
            fileDetailView = (FileDetailView) intent.getSerializableExtra("fileDetailView");
        }else {
            setTitle("Filter");
            Button btn_share = (Button)findViewById(R.id.btn_share);
            btn_share.setText("Apply Filter");
        }

        if (intent.hasExtra("selectedUserBatchList")) {
            selectedUserBatchList = (List<Object>) intent.getSerializableExtra("selectedUserBatchList");
        }

        selectedUserBatchAdapter = new SelectedUserBatchAdapter(selectedUserBatchList, SelectedBatchUserShareActivity.this);
        rv_user_batch.setAdapter(selectedUserBatchAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectedBatchUserShareActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_user_batch.setLayoutManager(layoutManager);

        findViewById(R.id.ll_exp_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_exp_date, null);
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Called from the conflict prompt's Yes button; the flag is set before share() so every
     * rebuilt entry carries shareWithOther true.
     */
    public void confirmedShareToOther() {
        shareToOther = true;
        share();
    }

    private void share() {
        List<Object> shareList = selectedUserBatchAdapter.getShareList();
        if (selectedUserBatchAdapter.getShareList() != null && selectedUserBatchAdapter.getShareList().size() > 0) {

            // Only the date picker callback sets this tag, so a null tag means no date has been
            // chosen yet.
            if (tv_exp_date.getTag() == null) {
                Toast.makeText(SelectedBatchUserShareActivity.this, "Please select access expiry date", Toast.LENGTH_SHORT).show();
                return;
            }

            // The first non-null of file, folder and quiz wins, in that order.
            BasePojo resource = null;
            if (fileDetailView.getFilePojo() != null) {
                resource = fileDetailView.getFilePojo();
            } else if (fileDetailView.getFolderPojo() != null) {
                resource = fileDetailView.getFolderPojo();
            } else if (fileDetailView.getQuizPojo() != null) {
                resource = fileDetailView.getQuizPojo();
            }

            List<FileSharePojo> sharePojoList = new ArrayList<>();
            FileSharePojo fileSharePojo;
            // The text was written by showDatePicker in the same pattern, so parsing gives
            // midnight at the start of the chosen day in the default time zone.
            String date = tv_exp_date.getText().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = null;
            try {
                startDate = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The Calendar round trip keeps the same instant, so finalDate is the parsed date and
            // every entry gets the same end date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            Date finalDate = calendar.getTime();
            // Each selected entry yields one FileSharePojo built from the resource. For example,
            // two batches and one user give three entries: two with shareWithType true and a group
            // id, and one with shareWithType false and a user id.
            for (Object object : shareList) {
                fileSharePojo = CommonUtil.getResourceType(resource);
                fileSharePojo.setShareWithType(object instanceof UserFolderGroup);
                if (fileSharePojo.getShareWithType()) {
                    UserFolderGroup userFolderGroup = (UserFolderGroup) object;
                    fileSharePojo.setShareWithGid(userFolderGroup.get_id());
                    fileSharePojo.setShareWithRoleid(userFolderGroup.getRoleid());
                    fileSharePojo.setShareWithInstId(userFolderGroup.getInst_id());
                    fileSharePojo.setInst_id(userFolderGroup.getInst_id());
                } else {
                    // Any entry that is not a UserFolderGroup is cast to UserPojo.
                    UserPojo userPojo = (UserPojo) object;
                    fileSharePojo.setShareWithUid(userPojo.get_id());
                    fileSharePojo.setShareWithRoleid(userPojo.getRoleid());
                    fileSharePojo.setShareWithInstId(userPojo.getInst_id());
                    fileSharePojo.setInst_id(userPojo.getInst_id());
                }
                fileSharePojo.setEndDate(finalDate);
                fileSharePojo.setShareWithOther(shareToOther);
                sharePojoList.add(fileSharePojo);
            }

            RequestBase req = CommonUtil.getApiBasicReq();
            req.setFileshareList(sharePojoList);
            // The dialog is cancelable and is also stored in shareProgressDialog so onDestroy can
            // reach it.
            ProgressDialog progDia = new ProgressDialog(SelectedBatchUserShareActivity.this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();
            shareProgressDialog = progDia;
            // Authenticated with Constant.getAuth() and sent on behalf of the login id of
            // Constant.selUserPojo.
            Call<RequestBase> shareMyRes = RestApi.instituteApi.shresource(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
            shareMyRes.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Branches are checked in order: success shows a toast and closes the screen;
                    // a REQUEST_FAILED error code shows a toast and keeps the screen open so the
                    // user can try again; a false status with FILE_SHARING_CONFLICT opens the
                    // confirmation dialog. Any other reply, including a null body, only dismisses
                    // the progress dialog.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(SelectedBatchUserShareActivity.this, "Content share  successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(SelectedBatchUserShareActivity.this, "Unable to share content", Toast.LENGTH_SHORT).show();
                    } else if ((response.body() != null && !response.body().getStatus() && "FILE_SHARING_CONFLICT".equalsIgnoreCase(response.body().getErrorCode()))) {

                        AlertDialog.Builder builder;
                        // On Lollipop and later the dialog uses the Material light alert theme,
                        // and older versions use the default theme.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                            builder = new AlertDialog.Builder(SelectedBatchUserShareActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        else
                            builder = new AlertDialog.Builder(SelectedBatchUserShareActivity.this);

                        // The server's conflict message is shown with the question appended on a
                        // new line.
                        builder.setMessage(response.body().getMessage() + "\n Do you still want to share?");

                        // Yes starts a second request through confirmedShareToOther with
                        // shareToOther true, then closes the screen while that request is still
                        // running.
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                confirmedShareToOther();
                                finish();
                                dialog.dismiss();
                            }
                        });

                        // No closes the screen without resending.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                        // Dialog buttons exist only after show(), so the colouring has to come
                        // after it.
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

                    }
                    // The dialog is dismissed here even when finish() has already run on success.
                    if (progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // A network failure is only logged and the progress dialog is dismissed unless
                    // the activity is finishing; no message is shown to the user.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        } else {
            // Reached when the adapter's share list is null or empty.
            Toast.makeText(SelectedBatchUserShareActivity.this, "Please select batch or user to be share content ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens DatePickerFragment as a non-birthday picker and attaches a close listener that writes
     * the picked date into textView.
     */
    private void showDatePicker(final TextView textView, Date maxDate) {
        DatePickerFragment mDatePickerFragment = new DatePickerFragment();

        Bundle args = new Bundle();
        args.putBoolean("birthday", false);
        // 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which fits in an int before it is widened
        // to long.
        long oneDay = 24 * 60 * 60 * 1000;

        // earliest selectable date is tomorrow
        args.putLong("fromDate", new Date().getTime() + oneDay);

        // Arguments are set before show() so the fragment has them when it builds its dialog.
        mDatePickerFragment.setArguments(args);
        mDatePickerFragment.show(SelectedBatchUserShareActivity.this.getFragmentManager(), "datePicker");

        MyDialogCloseListener myDialogCloseListener = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar selectedDate) {
                // A null selectedDate leaves both the tag and the text unchanged, so an earlier
                // choice survives a cancelled picker.
                if (selectedDate != null) {
                    textView.setTag(selectedDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    textView.setText(sdf.format(selectedDate.getTime().getTime()));
                }
            }
        };

        // The listener is attached right after show(); the fragment calls it when the picker
        // closes.
        mDatePickerFragment.dismissListener(myDialogCloseListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared search menu and hides its edit-batch item on this screen.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem shareMenu = menu.findItem(R.id.action_edit_batch);
        shareMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The query listener and the expand and collapse handlers are attached when the search
        // item is selected. Both handlers set the same primary colour on the action bar, and
        // collapsing also restores the full selection.
        if (item.getItemId() == R.id.action_search) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    }
                    selectedUserBatchAdapter.setFilter(selectedUserBatchList);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<Object> filteredModelList = filter(selectedUserBatchList, newText);
        selectedUserBatchAdapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on the group name for batches and on the full name for
     * users. Null entries, null names and other types are skipped, and an empty query keeps every
     * entry that has a name. For example, the query "7b" keeps a batch named "Class 7B".
     */
    private List<Object> filter(List<Object> models, String query) {
        query = query.toLowerCase();
        final List<Object> filteredModelList = new ArrayList<>();
        for (Object object : models) {
            if (object != null) {
                if (object instanceof UserFolderGroup) {
                    UserFolderGroup model = (UserFolderGroup) object;
                    if (model.getUserGroupName() != null) {
                        final String text = model.getUserGroupName().toLowerCase();
                        if (text.contains(query)) {
                            filteredModelList.add(object);
                        }
                    }
                } else if (object instanceof UserPojo) {
                    UserPojo model = (UserPojo) object;
                    if (model.getFullname() != null) {
                        final String text = model.getFullname().toLowerCase();
                        if (text.contains(query)) {
                            filteredModelList.add(object);
                        }
                    }
                }

            }
        }
        return filteredModelList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(SelectedBatchUserShareActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(SelectedBatchUserShareActivity.this);
    }

    @Override
    protected void onDestroy() {
        // A progress dialog left showing is dismissed before super.onDestroy() so it does not
        // outlive the activity's window.
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            shareProgressDialog.dismiss();
        }
        super.onDestroy();
    }

}
