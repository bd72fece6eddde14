/*
 * Shows a grid of badge images and opens a detail dialog for the tapped badge. Both createInstance
 * overloads fill one arguments bundle: the short form stores only the badge array and keeps the
 * image loader in a field, and the long form adds the own-page flag, member number and selected
 * badge id. onCreate restores these with defaults, and BadgeAdapter draws each badge and marks the
 * selected one on one's own page. When the dialog reports a change, the selected id is stored in
 * the field and the arguments, the grid redraws and a BaseV4Fragment parent is told to reload.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.badge_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.renewal.dialog.MyPageBadgeInfoDialog;

/**
 * マイページ上部のバッジ一覧（1ページ最大8個）。
 * バッジをタップすると詳細ダイアログを開き、自分のページではそのバッジを表示バッジに設定できる。
 */
public class MyPageBadgeGridFragment extends BaseV4Fragment {

    /**
     * Tag built from the simple class name, for adding or finding this fragment by tag.
     */
    public static String FRAGMENT_TAG = MyPageBadgeGridFragment.class.getSimpleName();

    /**
     * Keys are prefixed with the full class name to keep them distinct from other keys in the
     * bundle.
     */
    private static final String ARG_PARAM_BADGE_LIST = MyPageBadgeGridFragment.class.getName() + ".badge_list";
    private static final String ARG_PARAM_IS_MINE = MyPageBadgeGridFragment.class.getName() + ".is_mine";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageBadgeGridFragment.class.getName() + ".membershipNumber";
    private static final String ARG_PARAM_SELECTED_BADGE_ID = MyPageBadgeGridFragment.class.getName() + ".selected_badge_id";

    private badge_info[] badgeList;
    private boolean isMine;
    /** 表示中のバッジID（自分のページのみ） */
    private int selectedBadgeId;
    /**
     * Set by createInstance but not saved in the arguments; after recreation onCreate takes the
     * application's shared loader instead.
     */
    private ImageLoader imageLoader;

    private BadgeAdapter adapter;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    /**
     * 自分のページ用（表示バッジの変更ができる）
     */
    public static MyPageBadgeGridFragment createInstance(badge_info[] badgeList, ImageLoader imageLoader, Integer membershipNumber, Integer selectedBadgeId) {
        MyPageBadgeGridFragment fragment = createInstance(badgeList, imageLoader);
        fragment.getArguments().putBoolean(ARG_PARAM_IS_MINE, true);
        // A null membershipNumber throws a NullPointerException when unboxed here, while a null
        // selected id is mapped to 0 on the next line.
        fragment.getArguments().putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
        // 0 means no badge is selected, which the adapter treats as dimming nothing.
        fragment.getArguments().putInt(ARG_PARAM_SELECTED_BADGE_ID, selectedBadgeId != null ? selectedBadgeId : 0);
        return fragment;
    }

    /**
     * 他人のページ用（見るだけ）
     */
    public static MyPageBadgeGridFragment createInstance(badge_info[] badgeList, ImageLoader imageLoader) {
        MyPageBadgeGridFragment fragment = new MyPageBadgeGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_BADGE_LIST, badgeList);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys give the other-user defaults, which are not mine and selected id 0.
            badgeList = (badge_info[]) getArguments().getSerializable(ARG_PARAM_BADGE_LIST);
            isMine = getArguments().getBoolean(ARG_PARAM_IS_MINE, false);
            selectedBadgeId = getArguments().getInt(ARG_PARAM_SELECTED_BADGE_ID, 0);
        }
        // An empty array keeps the adapter and the click handler from reading a null array.
        if (badgeList == null) {
            badgeList = new badge_info[0];
        }
        if (imageLoader == null) {
            // Requires the activity's application to be a TenantApplication.
            imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_mypage_badge_grid, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.mypage_badge_grid);
        adapter = new BadgeAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes badgeList directly, which matches the grid because the
                // adapter reads the same array.
                badge_info badge = badgeList[position];
                MyPageBadgeInfoDialog dialog = MyPageBadgeInfoDialog.createInstance(badge.getBadge_url(), badge.getBadge_id(),
                        badge.getCaption(), isMine, imageLoader, new MyPageBadgeInfoDialog.OnChangeBadgeListener() {
                            @Override
                            public void onChangeBadge(int badgeId, String imageUrl) {
                                // 表示バッジを更新
                                selectedBadgeId = badgeId;
                                // Also stored in the arguments, so the new selection survives
                                // recreation.
                                getArguments().putInt(ARG_PARAM_SELECTED_BADGE_ID, badgeId);
                                // The redraw applies the new selection and dimming to every cell.
                                adapter.notifyDataSetChanged();
                                // プロフィール側の表示バッジも取り直す (マイページ)
                                if (getParentFragment() instanceof BaseV4Fragment) {
                                    ((BaseV4Fragment) getParentFragment()).reloadLayout();
                                }
                            }
                        });
                // Shown through the child fragment manager, so the dialog is attached under this
                // fragment.
                dialog.show(getChildFragmentManager(), MyPageBadgeInfoDialog.FRAGMENT_TAG);
            }
        });
        return rootView;
    }

    /**
     * バッジ画像のグリッド。自分のページでは表示中のバッジを選択状態にする
     */
    private class BadgeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows the array, so an empty array gives an empty grid.
            return badgeList.length;
        }

        @Override
        public Object getItem(int position) {
            return badgeList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are and only new cells get their size and scale
            // type, so every cell is a NetworkImageView created here.
            NetworkImageView imageView = (NetworkImageView) convertView;
            if (imageView == null) {
                imageView = new NetworkImageView(parent.getContext());
                // 48 dp converted to pixels with the fraction dropped, e.g. 96 px at density 2.0
                // and 144 px at 3.0.
                int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            badge_info badge = badgeList[position];
            imageView.setImageUrl(badge.getBadge_url(), imageLoader);
            // A cell is selected only on one's own page, and only when its id matches the selected
            // id.
            imageView.setSelected(isMine && badge.getBadge_id() == selectedBadgeId);
            // On one's own page with a selection, every other badge is drawn at 60% opacity, so
            // selected id 5 dims badges 3 and 7 but not 5; with id 0 or on another user's page all
            // stay opaque.
            imageView.setAlpha(isMine && selectedBadgeId != 0 && badge.getBadge_id() != selectedBadgeId ? 0.6f : 1.0f);
            return imageView;
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        // Marks the my-page button as the active global navigation button while this fragment is
        // shown.
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }
}
