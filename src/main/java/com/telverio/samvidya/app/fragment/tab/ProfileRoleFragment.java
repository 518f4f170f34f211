/*
 * Reads the serialized RequestBase passed in the arguments and fills text views with the role, the
 * institute, the joined batch names and the joined course names from its MappingUserInfo. The
 * button hands the same object to ActivityLogActivity, so the log opens for this role.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ActivityLogActivity;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

/**
 * One tab of MoreRoleProfileActivity: a role of the user (the "roleRequestBase" argument, an entry
 * of the getprofile reply) with its institute, batches and courses, and a link to the role's
 * activity log.
 */
public class ProfileRoleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_role, container, false);
        // The fragment needs this argument. Without it, roleRequestBase is null and the next line
        // throws.
        final RequestBase roleRequestBase = (RequestBase) getArguments().getSerializable("roleRequestBase");
        MappingUserInfo info = roleRequestBase.getMappingUserInfo();

        // The same role and institute names as the tab title
        ((TextView) v.findViewById(R.id.tv_role)).setText(roleRequestBase.getRole().getRolename());
        ((TextView) v.findViewById(R.id.tv_institute)).setText(roleRequestBase.getInst().getIname());

        // Batch names are joined with ", " and shown as "-" when the list is null or empty.
        StringBuilder batches = new StringBuilder();
        if (info.getGroupList() != null) {
            for (UserFolderGroup group : info.getGroupList()) {
                // The separator is added only before names after the first, so two groups A and B
                // give "A, B" with no trailing comma.
                batches.append(batches.length() > 0 ? ", " : "").append(group.getUserGroupName());
            }
        }
        ((TextView) v.findViewById(R.id.tv_batches)).setText(batches.length() > 0 ? batches : "-");

        // Course names are built the same way as the batches: comma-joined, or "-" when there are
        // none.
        StringBuilder courses = new StringBuilder();
        if (info.getCourseList() != null) {
            for (CoursePojo course : info.getCourseList()) {
                courses.append(courses.length() > 0 ? ", " : "").append(course.getName());
            }
        }
        ((TextView) v.findViewById(R.id.tv_courses)).setText(courses.length() > 0 ? courses : "-");

        v.findViewById(R.id.btn_activity_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityLogActivity.class);
                // Passed as a Serializable extra, so RequestBase and everything it holds must stay
                // serializable.
                intent.putExtra("roleRequestBase", roleRequestBase);
                startActivity(intent);
            }
        });
        return v;
    }
}
