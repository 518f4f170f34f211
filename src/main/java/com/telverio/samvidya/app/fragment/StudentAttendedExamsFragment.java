/*
 * Inflates fragment_student_attended_exams and returns it. It has no data loading, state or
 * listeners, so the screen is whatever that layout declares.
 */
package com.telverio.samvidya.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;

public class StudentAttendedExamsFragment extends Fragment {


    public StudentAttendedExamsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_student_attended_exams, container, false);

        return  v;
    }

}
