/*
 * Hosts the communication center: a tabbed pager of inbox, sent/draft (owner role only) and
 * notification pages, plus a floating action menu that opens BeepCreateActivity with a "type"
 * extra naming what to compose. onCreateView inflates the layout and sets MainActivity's toolbar
 * texts. onActivityCreated then calls initView, which wires the pager, tabs and menu buttons and
 * reads the argument flags. The inner adapter decides the page set from CommonUtil.isOwnerRole()
 * in getCount and stores it in isSentAllowed. getItem and getPageTitle read that field to map
 * positions to pages.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.fragment.NotificationFragment;
import com.telverio.samvidya.app.marketing.BeepCreateActivity;
import com.telverio.samvidya.app.util.CommonUtil;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

public class CommunicationCenterFragment extends Fragment {
    /**
     * isNotification comes from the "notification" argument and is passed on to the notification
     * page; both flags stay false when their argument key is absent.
     */
    private boolean isNotification, latestNotification;
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        // Writes to static views held by MainActivity, so this only works once that activity has
        // set them up.
        MainActivity.toolbar_title.setText("Communication Center");
        MainActivity.tv_Invites.setText("Invites");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        final View v = getView();
        final ViewPager vp_cc = v.findViewById(R.id.vp_cc);
        // A limit of 4 exceeds the page count (at most 3), so once laid out every tab's fragment
        // stays alive while switching tabs.
        vp_cc.setOffscreenPageLimit(4);
        vp_cc.setAdapter(new CCenterPagerAdapter(getChildFragmentManager()));
        TabLayout tl_cc = v.findViewById(R.id.tl_cc);
        tl_cc.setTabMode(TabLayout.MODE_SCROLLABLE);
        tl_cc.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab labels come from the adapter's getPageTitle, so they follow the same owner-role
        // branching as the pages.
        tl_cc.setupWithViewPager(vp_cc);
        // FAB Button
        if (!CommonUtil.isOwnerRole()) {
            FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
            fabMenu.setVisibility(View.GONE);
        }
        // The menu is looked up again and configured whether or not it was hidden above; a tap
        // outside the open menu closes it.
        FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
        fabMenu.setClosedOnTouchOutside(true);

        // Only the public beep is gated: without marketing enabled it shows a toast and opens
        // nothing, while the other four buttons always open the composer.
        v.findViewById(R.id.fab_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isMarketingEnabled(getActivity())) {
                    FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
                    fabMenu.close(true);
                    Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                    intent.putExtra("type", "Public Beep");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),
                            "This feature is available to Premium Accounts only!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same flow as the public button with a different "type" extra: "Message" here, then
        // "Circular", "Notice" and "Other" below.
        v.findViewById(R.id.fab_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
                fabMenu.close(true);
                Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                intent.putExtra("type", "Message");
                startActivity(intent);
            }
        });
        v.findViewById(R.id.fab_circular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
                fabMenu.close(true);
                Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                intent.putExtra("type", "Circular");
                startActivity(intent);
            }
        });
        v.findViewById(R.id.fab_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
                fabMenu.close(true);
                Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                intent.putExtra("type", "Notice");
                startActivity(intent);
            }
        });
        v.findViewById(R.id.fab_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingActionMenu fabMenu = v.findViewById(R.id.fam_beep);
                fabMenu.close(true);
                Intent intent = new Intent(getContext(), BeepCreateActivity.class);
                intent.putExtra("type", "Other");
                startActivity(intent);
            }
        });

        // Arguments are read after the adapter is set; the notification page gets isNotification
        // only when getItem builds it, using whatever value the field holds then.
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey("notification")) {
            isNotification = extras.getBoolean("notification");
        }
        if (extras != null && extras.containsKey("latestNotification")) {
            latestNotification = extras.getBoolean("latestNotification");
        }

    }

    /**
     * Maps pager positions to pages. With the owner role there are 3 pages: 0 INBOX (mode
     * RECEIVED), 1 SENT/DRAFT (mode SENT) and 2 NOTIFICATION. For other roles there are 2 pages: 0
     * INBOX and 1 NOTIFICATION.
     */
    public class CCenterPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set only in getCount, so getItem and getPageTitle map positions correctly only after
         * getCount has run; until then it is false.
         */
        private boolean isSentAllowed;

        public CCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // A position outside the current page set yields null, as does the title lookup below.
            Fragment fragment = null;
            if (pos == 0) {
                fragment = new CCenterTabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mode", "RECEIVED");
                fragment.setArguments(bundle);

            } else if (isSentAllowed && pos == 1) {
                fragment = new CCenterTabFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mode", "SENT");
                fragment.setArguments(bundle);

            } else if ((!isSentAllowed && pos == 1) || (isSentAllowed && pos == 2)) {
                fragment = new NotificationFragment();
                Bundle bundle = new Bundle();
                // Forwarded under "isNotification", not the "notification" key this fragment read
                // it from.
                bundle.putBoolean("isNotification", isNotification);
                fragment.setArguments(bundle);

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The role is checked again on every call, so the page count follows the role at the
            // time the pager asks.
            isSentAllowed = CommonUtil.isOwnerRole();
            if (isSentAllowed) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            if (position == 0) {
                title = "INBOX";
            } else if (isSentAllowed && position == 1) {
                title = "SENT/DRAFT";
            } else if ((!isSentAllowed && position == 1) || (isSentAllowed && position == 2)) {
                title = "NOTIFICATION";
            }
            return title;
        }

        /**
         * After the base state is built, the per-page fragment states are dropped, so on restore
         * each page is recreated from the arguments set in getItem.
         */
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }

}
