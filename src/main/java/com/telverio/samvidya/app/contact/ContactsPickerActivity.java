/*
 * Shows the device's contacts as a multiple-choice list and returns the chosen ones to the caller.
 * onCreate loads the list at once if READ_CONTACTS is already granted; otherwise it asks for it
 * and loads in onRequestPermissionsResult, closing the screen on refusal. loadContacts merges the
 * phone and e-mail providers into the contacts field, whose index matches the ListView row index.
 * done reads the checked rows by that index, serialises them and finishes with RESULT_OK, while
 * back navigation finishes without a result.
 */
package com.telverio.samvidya.app.contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone's contacts (name with first number and first e-mail) for multiple choice. Done
 * returns RESULT_OK with the chosen ones as a JSON array of Contact under "SelectedContacts".
 */
public class ContactsPickerActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches to tell this prompt from any other.
     */
    private static final int READ_CONTACTS_REQUEST = 1;

    private ListView lv_contacts;
    /**
     * In the same order as the list rows, so a checked row position indexes straight into it.
     */
    private final List<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        lv_contacts = findViewById(R.id.lv_contacts);
        Button btn_done = findViewById(R.id.btn_done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Contacts");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACTS_REQUEST) {
            // An empty result array, as when the prompt is interrupted, is treated like a denial
            // and ends the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, "Permission to read contacts denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * One entry per contact with its first phone number and first e-mail: the contacts with a number
     * by name, then those with only an e-mail.
     */
    private void loadContacts() {
        // Keyed by contact id so each person appears once; insertion order keeps the name-sorted
        // phone order, and e-mail-only contacts are appended after it.
        Map<String, Contact> byId = new LinkedHashMap<>();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (phones != null) {
            while (phones.moveToNext()) {
                String id = phones.getString(0);
                // A contact with several numbers comes back in several rows; only the first row
                // seen is kept and its later numbers are ignored.
                if (!byId.containsKey(id)) {
                    Contact contact = new Contact();
                    contact.setContactName(phones.getString(1));
                    // Spaces, dashes and brackets go, so "+91 98765-43210" becomes "+919876543210".
                    String number = phones.getString(2);
                    contact.setContactNumber(number != null ? number.replaceAll("[\\s\\-()]", "") : null);
                    byId.put(id, contact);
                }
            }
            phones.close();
        }
        Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
        if (emails != null) {
            while (emails.moveToNext()) {
                // A contact already found by number gets its e-mail added here; any other id
                // becomes a new e-mail-only entry at the end of the map.
                Contact contact = byId.get(emails.getString(0));
                if (contact == null) {
                    contact = new Contact();
                    contact.setContactName(emails.getString(1));
                    byId.put(emails.getString(0), contact);
                }
                // Keeps only the first address met for a contact that has several.
                if (contact.getContactEmail() == null) {
                    contact.setContactEmail(emails.getString(2));
                }
            }
            emails.close();
        }

        // Rebuilt from the map so that each list position matches the same index in contacts.
        contacts.clear();
        contacts.addAll(byId.values());
        List<String> rows = new ArrayList<>();
        for (Contact contact : contacts) {
            // The second line of a row shows the number, or the e-mail when the contact has no
            // number.
            String detail = contact.getContactNumber() != null ? contact.getContactNumber() : contact.getContactEmail();
            rows.add(contact.getContactName() + "\n" + detail);
        }
        lv_contacts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        findViewById(R.id.tv_empty).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void done() {
        List<Contact> selected = new ArrayList<>();
        SparseBooleanArray checked = lv_contacts.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            // Positions never touched read false, and a null array (no choice mode on the list)
            // selects nothing.
            if (checked != null && checked.get(i)) {
                selected.add(contacts.get(i));
            }
        }
        // Done with nothing checked only warns and keeps the screen open.
        if (selected.isEmpty()) {
            Toast.makeText(this, "Please select contacts", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The chosen contacts travel as one JSON array from JsonUtil under this key, not as
        // separate Serializable extras.
        data.putExtra("SelectedContacts", JsonUtil.listObjectToJsonArray(selected));
        setResult(RESULT_OK, data);
        finish();
    }
}
