package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.R;
import find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.fragment.IntroFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns an intro fragment for each
 * of the intro images.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * One page per entry, in the order the images are added, so pages run from i1 to i4.
     */
    private List<Integer> imageList = new ArrayList<>();
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        imageList.add(R.drawable.i1);
        imageList.add(R.drawable.i2);
        imageList.add(R.drawable.i3);
        imageList.add(R.drawable.i4);

    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return IntroFragment.newInstance(imageList.get(position));
    }

    @Override
    public int getCount() {
        // The page count follows the list, so adding an image adds a page.
        return imageList.size();
    }
}
