/*
 * A pager page that shows one drawable, passed in through the fragment's arguments.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One intro page: a single image.
 */
public class IntroFragment extends Fragment {
    private static final String ARG_IMAGE = "image";

    /**
     * Arguments survive the system recreating the fragment, which a constructor argument would
     * not.
     */
    public static IntroFragment newInstance(int imageRes) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // Needs the arguments, so the fragment must be built through newInstance.
        imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
        return imageView;
    }
}
