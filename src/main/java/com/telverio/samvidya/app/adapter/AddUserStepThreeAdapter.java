/*
 * Shows the contacts collected for new users as cards with name, e-mail and mobile, and lets each
 * card be removed through a popup menu and a confirm dialog. A mobile without a leading "+" flags
 * its UserPojo as selected, shows the code label and makes the card open an edit dialog. That
 * dialog accepts either a phone number or an e-mail, validates it and writes the result back into
 * the same UserPojo before every row is redrawn. While the list holds any user, the static role
 * spinner of AddUserStepOneActivity stays disabled. The static helper reports through
 * AddUserStepOneActivity.COUNTRY_CODE_FLAG whether the stored mobiles carry a "+" prefix.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserStepOneActivity;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class AddUserStepThreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * The list passed to the constructor is kept by reference, so the removals and edits made here
     * are seen by whoever holds that list.
     */
    public List<UserPojo> userPojoList;
    private RolePojo rolePojo;
    public AddUserStepThreeAdapter(Activity activity, List<UserPojo> receiverPojoList, RolePojo rolePojo) {
        this.activity = activity;
        this.userPojoList = receiverPojoList;
        this.rolePojo = rolePojo;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_contact, viewGroup, false);
        return new VContectHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rHolder, final int position) {
        // With a null list the row is left unbound.
        if(userPojoList != null) {

            // With step one closed there is no role choice to lock.
            if(AddUserStepOneActivity.spinner_nav_role != null) {
                // Any user in the list locks the role choice, and an empty list unlocks it.
                if(userPojoList.size() > 0) {
                    AddUserStepOneActivity.spinner_nav_role.setEnabled(false);
                }
                else {
                    AddUserStepOneActivity.spinner_nav_role.setEnabled(true);
                }
            }

            final VContectHolder holder = (VContectHolder) rHolder;
            // All optional views start hidden because holders are recycled and may still carry the
            // previous row's visibility.
            holder.tv_code.setVisibility(View.GONE);
            holder.tv_Email.setVisibility(View.GONE);
            holder.tv_Mobile.setVisibility(View.GONE);
            if (userPojoList.get(position).getFullname() != null)
                (holder.tv_Name).setText(userPojoList.get(position).getFullname());

            if (userPojoList.get(position).getEmail() != null && !userPojoList.get(position).getEmail().isEmpty()) {
                holder.tv_Email.setVisibility(View.VISIBLE);
                (holder.tv_Email).setText(userPojoList.get(position).getEmail());
            } else {
                holder.tv_Email.setVisibility(View.GONE);
            }

            // The old click listener is cleared so that a recycled card does not open the edit
            // dialog for a row whose mobile starts with "+" or is missing.
            holder.card_view.setOnClickListener(null);
            if (userPojoList.get(position).getMobile() != null && !userPojoList.get(position).getMobile().isEmpty()) {
                holder.tv_Mobile.setVisibility(View.VISIBLE);
                // Numbers that already start with "+" are shown as they are, and their card is not
                // editable.
                if (userPojoList.get(position).getMobile().startsWith("+")) {
                    (holder.tv_Mobile).setText(userPojoList.get(position).getMobile());
                }else if(userPojoList.get(position).getMobile().startsWith("0")){
                    holder.tv_code.setVisibility(View.VISIBLE);
                    // The flag stays set until the edit dialog is saved.
                    userPojoList.get(position).setIsSelected(true);
                    (holder.tv_Mobile).setText(userPojoList.get(position).getMobile().substring(1));
                    holder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is the one captured at bind time, which stays current
                            // because every removal rebinds all rows.
                            addManualContact(userPojoList.get(position), holder.tv_Mobile);
                        }
                    });
                }
                else {
                    // Any other number without "+" is flagged and made editable in the same way,
                    // but it is shown unchanged.
                    userPojoList.get(position).setIsSelected(true);
                    holder.tv_code.setVisibility(View.VISIBLE);
                    (holder.tv_Mobile).setText(userPojoList.get(position).getMobile());
                    holder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                addManualContact(userPojoList.get(position), holder.tv_Mobile);
                        }
                    });
                }
            } else {
                holder.tv_Mobile.setVisibility(View.GONE);
            }


            holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(activity, holder.iv_menu);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu item is matched by its title, ignoring case, rather than by
                            // its id.
                            if (item.getTitle().toString().equalsIgnoreCase("delete")) {
                                AlertDialog.Builder alert;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    alert = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                                } else {
                                    alert = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                                }
                                alert.setMessage("Are you sure to remove user?");

                                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This removes the entry at the position captured when the
                                        // row was bound.
                                        removeItem(position);
                                        // With step one closed there is no role choice to lock.
                                        if(AddUserStepOneActivity.spinner_nav_role != null) {
                                            // The lock is checked again here because a list
                                            // emptied by this delete gets no further bind call, so
                                            // only this path can re-enable the spinner.
                                            if(userPojoList.size() > 0) {
                                                AddUserStepOneActivity.spinner_nav_role.setEnabled(false);
                                            }
                                            else {
                                                AddUserStepOneActivity.spinner_nav_role.setEnabled(true);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert1 = alert.create();
                                alert1.show();
                                // getButton returns the buttons only after the dialog has been
                                // shown, so the colouring has to follow show().
                                alert1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                                alert1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return userPojoList.size();
    }

    private class VContectHolder extends RecyclerView.ViewHolder {

        TextView tv_Name, tv_Mobile, tv_Email, tv_code;
        ImageView iv_menu;
        CardView card_view;
        public VContectHolder(View itemView) {
            super(itemView);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_Mobile = (TextView) itemView.findViewById(R.id.tv_Mobile);
            tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * notifyDataSetChanged, rather than a single-item removal notice, rebinds every row so the
     * positions captured by the listeners match the shortened list.
     */
    private void removeItem(int position) {
        userPojoList.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Builds an edit dialog seeded from the user's e-mail or mobile and name. On save it stores
     * the validated number or address and the rebuilt full name into userPojo, then clears its
     * selected flag and redraws the list.
     */
    private void addManualContact(final UserPojo userPojo, final TextView textView) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_member_number_name, null);


        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(dialogView);


        final EditText et_first_name = (EditText) dialogView.findViewById(R.id.et_first_name);
        final EditText et_last_name = (EditText) dialogView.findViewById(R.id.et_last_name);

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        EditText et_roll_no = dialogView.findViewById(R.id.et_roll_no);
        EditText et_university_code = dialogView.findViewById(R.id.et_university_code);
        EditText et_university_name = dialogView.findViewById(R.id.et_university_name);

        // The title and the roll-number and university fields are hidden, so the visibility checks
        // on save skip them and those values are never written back here.
        tvTitle.setVisibility(View.GONE);

        final IntlPhoneInput ipi_phone_input = dialogView.findViewById(R.id.ipi_phone_input);
        final ImageView iv_email = (ImageView) dialogView.findViewById(R.id.iv_email);
        final Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);


        et_roll_no.setVisibility(View.GONE);
        et_university_code.setVisibility(View.GONE);
        et_university_name.setVisibility(View.GONE);

        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        // Plain text input lets the one field take either an e-mail address or a phone number, and
        // the country spinner starts hidden.
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Shows the country picker for numeric input and the e-mail icon otherwise
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Digits-only text shows the country picker, and anything else switches to the
                // e-mail icon.
                if(CommonUtil.isNumeric(s.toString())){
                    ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                    iv_email.setVisibility(View.GONE);
                }
                else{
                    ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                    iv_email.setVisibility(View.VISIBLE);
                }
            }
        };

        // The watcher is attached only while the field has focus, so the programmatic setText
        // below does not trigger it; the initial visibility is set directly from the seed value
        // instead.
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ipi_phone_input.mPhoneEdit.addTextChangedListener(phoneWatcher);
                }
                else {
                    ipi_phone_input.mPhoneEdit.removeTextChangedListener(phoneWatcher);
                }
            }
        });

        // The e-mail takes precedence. Otherwise the mobile is used with a leading "0" removed, so
        // "09812345678" seeds "9812345678" and "+919812345678" is used as is.
        String value;
        if(userPojo.getEmail() != null && !userPojo.getEmail().isEmpty()){
            value = userPojo.getEmail();
        }
        else if (userPojo.getMobile().startsWith("+")) {
            value = userPojo.getMobile();
        }
        else if(userPojo.getMobile().startsWith("0")){
            value = userPojo.getMobile().substring(1);
        }
        else{
            value = userPojo.getMobile();
        }

        if(value != null){
            if(CommonUtil.isNumeric(value)){
                ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                iv_email.setVisibility(View.GONE);
            }
            else{
                ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                iv_email.setVisibility(View.VISIBLE);
            }
            ipi_phone_input.mPhoneEdit.setText(value);
        }



        // The full name is split on single spaces and only the first two words are used; "Asha
        // Rani Devi" gives first name "Asha" and last name "Rani".
        String[] split = userPojo.getFullname().toString().split(" ");
        String firstName = split[0];
        String lastName = null;
        if (split.length > 1) {
            lastName = split[1];
        }

        if (firstName != null) {
            // The split names are written into userPojo as soon as the dialog opens, before any
            // save, so they stay there even if the dialog is dismissed with No.
            userPojo.setFirstname(firstName);
            et_first_name.setText(userPojo.getFirstname());
        }
        if (lastName != null) {
            userPojo.setLastname(lastName);
            et_last_name.setText(userPojo.getLastname());
        }
        if (userPojo.getRollNo() != null) {
            et_roll_no.setText(userPojo.getRollNo());
        }
        if (userPojo.getUniversityCode() != null) {
            et_university_code.setText(userPojo.getUniversityCode());
        }
        if (userPojo.getUniversityName() != null) {
            et_university_name.setText(userPojo.getUniversityName());
        }

        Button btn_ys1 = dialogView.findViewById(R.id.btn_ys);
        btn_ys1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits-only text is treated as a phone number and anything else as an e-mail
                // address.
                if(CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())) {
                    if (false == Constant.isValidPhoneNo(activity, ipi_phone_input)) {
                        Toast.makeText(activity, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The stored value comes from the IntlPhoneInput's own getText(), not from
                        // the raw text of its edit field.
                        userPojo.setMobile(ipi_phone_input.getText().toString());
                    }
                }
                else{
                   // A failed check returns early and leaves the dialog open.
                   if(!Validation.isEmailAddress(ipi_phone_input.mPhoneEdit, true)){
                       return;
                   }
                   else{
                       userPojo.setEmail(ipi_phone_input.mPhoneEdit.getText().toString());
                       // The address takes the place of the number that lacks a country code.
                       userPojo.setMobile("");
                   }
                }
                // Only non-blank, visible name fields overwrite the names already on the user.
                if (et_first_name.getVisibility() == View.VISIBLE && !et_first_name.getText().toString().trim().isEmpty()) {
                    userPojo.setFirstname(et_first_name.getText().toString().trim());
                }
                if (et_last_name.getVisibility() == View.VISIBLE && !et_last_name.getText().toString().trim().isEmpty()) {
                    userPojo.setLastname(et_last_name.getText().toString().trim());
                }

                if (userPojo != null) {
                    // The full name is rebuilt as "First Last" when both parts are present, or
                    // from whichever single part is present; with neither part it keeps its old
                    // value.
                    if (userPojo.getFirstname() != null && userPojo.getLastname() != null && !userPojo.getFirstname().isEmpty() && !userPojo.getLastname().isEmpty()) {
                        userPojo.setFullname(userPojo.getFirstname() + " " + userPojo.getLastname());
                    } else if (userPojo.getFirstname() != null && !userPojo.getFirstname().isEmpty()) {
                        userPojo.setFullname(userPojo.getFirstname());
                    } else if (userPojo.getLastname() != null && !userPojo.getLastname().isEmpty()) {
                        userPojo.setFullname(userPojo.getLastname());
                    }
                }
                if (et_roll_no.getVisibility() == View.VISIBLE) {
                    userPojo.setRollNo(et_roll_no.getText().toString());
                }
                if (et_university_code.getVisibility() == View.VISIBLE) {
                    userPojo.setUniversityCode(et_university_code.getText().toString());
                }
                if (et_university_name.getVisibility() == View.VISIBLE) {
                    userPojo.setUniversityName(et_university_name.getText().toString());
                }

                // After an e-mail save the mobile is empty, so the following rebind leaves the
                // flag cleared and the card no longer opens this dialog.
                userPojo.setIsSelected(false);
                notifyDataSetChanged();
                alertDialog.dismiss();
            }

        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();


    }

    /**
     * Scans in order. Entries with a "+" mobile, or with no mobile, set the flag to true, and the
     * first mobile without "+" sets it to false and stops the scan. For example, ["+919812345678",
     * "09812345678"] ends false. With an empty list the flag keeps whatever value it held before
     * the call.
     */
    public static boolean isCountryCodeRequired(List<UserPojo> activityUserPojoList) {
        for(int i = 0; i < activityUserPojoList.size(); i++) {
            if(activityUserPojoList.get(i).getMobile() != null && !activityUserPojoList.get(i).getMobile().isEmpty()) {
                if (!activityUserPojoList.get(i).getMobile().startsWith("+")) {
                    if (activityUserPojoList.get(i).getMobile().startsWith("0")) {
                        AddUserStepOneActivity.COUNTRY_CODE_FLAG = false;
                        break;
                    } else {
                        AddUserStepOneActivity.COUNTRY_CODE_FLAG = false;
                        break;
                    }
                } else {
                    AddUserStepOneActivity.COUNTRY_CODE_FLAG = true;
                }
            } else {
                AddUserStepOneActivity.COUNTRY_CODE_FLAG = true;
            }
        }
        return AddUserStepOneActivity.COUNTRY_CODE_FLAG;
    }
}
