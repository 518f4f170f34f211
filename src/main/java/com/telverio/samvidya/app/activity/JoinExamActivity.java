/*
 * Introductory join-exam screen with a swipeable pager of four images, a dot indicator, a join
 * button and sign-in/sign-up links. initViews reads the login flag from the "SP_MBL" preferences
 * into Constant.isUserLogedIn and uses it to adapt the links. onClick routes each tap by comparing
 * the clicked view with the stored fields.
 */
package com.telverio.samvidya.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.SignUpStepOneActivity;
import com.telverio.samvidya.app.adapter.JoinExamPagerAdapter;
import com.telverio.samvidya.app.util.Constant;

import me.relex.circleindicator.CircleIndicator;

public class JoinExamActivity extends AppCompatActivity implements View.OnClickListener
{
    ViewPager mViewPager;
    JoinExamPagerAdapter mPagerAdapter;
    /**
     * Order here is the page order; the indicator shows one dot per entry.
     */
    int[] images = {R.drawable.ic_join_exam_1, R.drawable.ic_join_exam_2, R.drawable.ic_join_exam_3, R.drawable.ic_join_exam_4};

    private Button btn_JoinExam;
    private TextView tv_SignIn, tv_SignUp;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_exam);

        initViews();
    }

    private void initViews()
    {
        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // Overwrites the static flag, so other screens reading Constant.isUserLogedIn see the
        // stored value from here on.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        mViewPager = (ViewPager) findViewById(R.id.viewPagerMain);
        mPagerAdapter = new JoinExamPagerAdapter(this, images);
        mViewPager.setAdapter(mPagerAdapter);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        // Keeps the dot count in step if the adapter's data set changes.
        mPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        btn_JoinExam = (Button) findViewById(R.id.btn_JoinExam);
        tv_SignUp = (TextView) findViewById(R.id.tv_SignUp);
        tv_SignIn = (TextView) findViewById(R.id.tv_SignIn);

        // A logged-in user gets no sign-up link, and the sign-in link is reused as "Go Back".
        if(Constant.isUserLogedIn)
        {
            tv_SignUp.setVisibility(View.GONE);
            tv_SignIn.setText("Go Back");
        }
        else
        {
            tv_SignUp.setVisibility(View.VISIBLE);
            tv_SignIn.setVisibility(View.VISIBLE);
            tv_SignIn.setText("Sign In");
        }

        btn_JoinExam.setOnClickListener(this);
        tv_SignUp.setOnClickListener(this);
        tv_SignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v == btn_JoinExam)
        {
            // Join does not finish this screen, so Back returns to it.
            Intent intent = new Intent(JoinExamActivity.this, JoinExamActivity2.class);
            startActivity(intent);
        }

        if(v == tv_SignUp)
        {
            Intent intent = new Intent(this, SignUpStepOneActivity.class);
            // The "flag" extra set to "JoinExam" is passed to the sign-up screen, which then
            // replaces this one.
            intent.putExtra("flag", "JoinExam");
            startActivity(intent);
            finish();
        }

        if(v == tv_SignIn)
        {
            // The branch is chosen by the displayed text, so it must match the "Go Back" label set
            // in initViews exactly.
            if(tv_SignIn.getText().toString().trim().equals("Go Back"))
            {
                onBackPressed();
            }
            else
            {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }
}
