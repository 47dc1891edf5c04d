/*
 * Binds each ActionSticker to a row showing a thumbnail decoded from the sticker's file path, a
 * selection highlight and at most one tag badge. A row is inflated from id_layout only when no
 * recycled view is passed in, and its child ImageViews are then kept in a ViewHolder stored as the
 * view's tag. Whether a row is selected is read from the activity's selectedIndex on every bind.
 * The row count is the current size of the list given to the constructor.
 */
package jp.quatenex.lineplay.android.avatarcamera.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.avatarcamera.AvatarCameraActivity;
import jp.quatenex.lineplay.android.avatarcamera.data.ActionSticker;

public class AvatarListAdapter extends ArrayAdapter<ActionSticker> {

	private static final String TAG = "AvatarListAdapter";
	/**
	 * Read in getView only for selectedIndex, the position drawn as selected.
	 */
	AvatarCameraActivity mActivity;
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Layout inflated for each new row; it must contain the four ImageView ids looked up in
	 * getView.
	 */
	int id_layout;
	List<String> data;
	/**
	 * The same list handed to super; getCount and getView read it directly rather than through the
	 * superclass.
	 */
	private List<ActionSticker> actionStickerList;

	public AvatarListAdapter(Context context, AvatarCameraActivity activity,
			int layout_resource, List<ActionSticker> objects) {
		super(context, layout_resource, objects);
		this.id_layout = layout_resource;
		mContext = context;
		mActivity = activity;
		this.actionStickerList = objects;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return actionStickerList.size();
	}

	@NonNull
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a new row is inflated and wired up; a recycled convertView already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(id_layout, parent, false);
			// 뷰 홀더를 생성하고 생성한 홀더에 출력할 아이템의 자식뷰들을 매칭시켜줌
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_avatar_thumbnail);
			holder.highlightedView = (ImageView) convertView.findViewById(R.id.iv_avatar_selected);
			holder.ivAvatarTagLimited = (ImageView) convertView.findViewById(R.id.iv_avatar_tag_limited);
			holder.ivAvatarTagNew = (ImageView) convertView.findViewById(R.id.iv_avatar_tag_new);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 포지션에 따라서 데이터를 변경한다.
		String path = actionStickerList.get(position).rPath;
		// A row with a null path has its thumbnail cleared and its highlight set from the selection.
		if (path != null && holder.thumbnail != null) {
			// The selected row first gets the gauge drawable, but if the file exists the decoded
			// bitmap below replaces it, so the gauge stays only when the file is missing.
			if(mActivity.selectedIndex == position) {
				holder.thumbnail.setImageResource(R.drawable.avatarcamera_poselist_select_gauge);
				holder.highlightedView.setVisibility(View.VISIBLE);
			} else{
				holder.thumbnail.setImageDrawable(null);
				holder.highlightedView.setVisibility(View.GONE);
			}
			File file = new File(path);
			if (file.exists()) {
				// The file is decoded at full size each time the row is bound.
				final Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				holder.thumbnail.setImageBitmap(myBitmap);
			}
		} else if (holder.thumbnail != null) {
			holder.thumbnail.setImageDrawable(null);
			holder.highlightedView.setVisibility(mActivity.selectedIndex == position ? View.VISIBLE : View.GONE);
		}


		String tagSticker = actionStickerList.get(position).tag;
		// "LIMIT" and "NEW" each show one badge, and any other tag hides both, which also clears a
		// badge left on a recycled row.
		switch (tagSticker){
			case "LIMIT":
				holder.ivAvatarTagLimited.setVisibility(View.VISIBLE);
				holder.ivAvatarTagNew.setVisibility(View.INVISIBLE);
				break;
			case "NEW":
				holder.ivAvatarTagLimited.setVisibility(View.INVISIBLE);
				holder.ivAvatarTagNew.setVisibility(View.VISIBLE);
				break;
			default:
				holder.ivAvatarTagLimited.setVisibility(View.INVISIBLE);
				holder.ivAvatarTagNew.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Stored as the row's tag so rebinding a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView thumbnail;
		public ImageView highlightedView;
		public ImageView ivAvatarTagLimited;
		public ImageView ivAvatarTagNew;
	}

}
