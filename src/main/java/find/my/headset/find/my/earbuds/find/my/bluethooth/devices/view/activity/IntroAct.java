/*
 * Shows a four-page intro in a ViewPager with a Next/GOT IT button, a skip button and four dot
 * indicators. ButterKnife.bind fills viewPager and wires btnSkip; the other views are looked up by
 * hand. The page-change listener is the only place that updates the button label, the dots and
 * pos. The button reads pos to decide whether to move ahead or close the screen.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.base.BaseActivity;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter.SectionsPagerAdapter;

public class IntroAct extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * These views are found with findViewById after binding, not through ButterKnife.
     */
    CardView btnNextClick;
    TextView btnTitle;
    ImageView e1, e2, e3, e4;
    /**
     * Index of the selected page. Its default of 0 matches the pager's first page until
     * onPageSelected sets it.
     */
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because viewPager stays null until binding fills it.
        initView();
        btnNextClick = findViewById(R.id.btnNextClick);
        btnTitle = findViewById(R.id.btnTitle);
        e1 = findViewById(R.id.e1);
        e2 = findViewById(R.id.e2);
        e3 = findViewById(R.id.e3);
        e4 = findViewById(R.id.e4);
        btnNextClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 is the last of the four pages, so the button closes the intro there.
                // Otherwise setCurrentItem moves to the next page, and the resulting
                // onPageSelected updates pos.
                if (pos == 3) {
                    finish();
                } else {
                    viewPager.setCurrentItem(pos + 1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label changes on page selection, so swiping to the last page shows "GOT IT"
                // just like tapping does.
                if (position == 3) {
                    btnTitle.setText("GOT IT");
                } else {
                    btnTitle.setText("Next");
                }
                setSelection(position);
                // pos is written after the dots are updated, so the button always reads the page
                // that was last selected.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        viewPager.setAdapter(new SectionsPagerAdapter(IntroAct.this, getSupportFragmentManager()));
    }

    @OnClick(R.id.btnSkip)
    public void onViewClicked() {
        // Skipping behaves the same as pressing back.
        onBackPressed();
    }

    /**
     * Fills exactly one dot for positions 0 to 3; any other value leaves all four dots as they
     * are.
     */
    public void setSelection(int pos) {
        switch (pos) {
            case 0:
                e1.setImageResource(R.drawable.dot_fill);
                e2.setImageResource(R.drawable.dot);
                e3.setImageResource(R.drawable.dot);
                e4.setImageResource(R.drawable.dot);
                break;
            case 1:
                e1.setImageResource(R.drawable.dot);
                e2.setImageResource(R.drawable.dot_fill);
                e3.setImageResource(R.drawable.dot);
                e4.setImageResource(R.drawable.dot);
                break;
            case 2:
                e1.setImageResource(R.drawable.dot);
                e2.setImageResource(R.drawable.dot);
                e3.setImageResource(R.drawable.dot_fill);
                e4.setImageResource(R.drawable.dot);
                break;
            case 3:
                e1.setImageResource(R.drawable.dot);
                e2.setImageResource(R.drawable.dot);
                e3.setImageResource(R.drawable.dot);
                e4.setImageResource(R.drawable.dot_fill);
                break;
        }
    }
}
