/*
 * Feeds a RecyclerView from one mixed list: UserPojo entries become user rows, UserFolderGroup
 * entries become batch rows, and any other entry (expected to be the string "load" at the end)
 * becomes a load-more row. getItemViewType picks the type from each entry's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A
 * SparseBooleanArray of selected positions tints rows and backs the getSelected methods. Every
 * change to the selection or the list triggers notifyDataSetChanged. Taps on user rows go to
 * UserDetailActivity, taps on batch rows to ClickListener1, and load-more presses to
 * ClickListener.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.UserDetailActivity;
import com.telverio.samvidya.app.fragment.BatchFragment;
import com.telverio.samvidya.app.fragment.tab.InvitedUserTab;
import com.telverio.samvidya.app.fragment.tab.PublicUserTab;
import com.telverio.samvidya.app.fragment.tab.RegisteredUserTab;
import com.telverio.samvidya.app.fragment.tab.SignUpUserTab;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

public class UserBatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Called when the load-more button is pressed, receiving that row's progress bar.
	 */
	public interface ClickListener {
		void onItemClick(ProgressBar progressBar);
	}

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
	 * need to differ from one another.
	 */
	private final int TYPE_USER = 1;
	private final int TYPE_BATCH = 2;
	private final int TYPE_MORE = 3;

	/**
	 * Maps selected adapter positions to true; unselected positions are deleted rather than stored
	 * as false, so size() equals the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	public List<Object> listObj;
	Activity activity;
	private ClickListener listener;
	private ClickListener1 listener1;
	/**
	 * Passed on to UserDetailActivity as the "flag" extra; the value "VISITED_LOG", in any letter
	 * case, stops user rows from opening that activity at all. Null when built by the two
	 * constructors that take no flag.
	 */
	private String flag;

	private List<UserPojo> selectedUserList;

	/**
	 * Leaves listener, listener1 and flag null.
	 */
	public UserBatchAdapter(List<Object> listObj, Activity activity) {
		this.listObj = listObj;
		this.activity = activity;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public UserBatchAdapter(List<Object> listObj, Activity activity, RegisteredUserTab listener, String flag) {
		this.listObj = listObj;
		this.activity = activity;
		this.listener = listener;
		this.flag = flag;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	/**
	 * Only constructor that sets listener1, which is what gives batch rows a click handler;
	 * listener and flag stay null.
	 */
	public UserBatchAdapter(List<Object> listObj, FragmentActivity activity, BatchFragment batchFragment) {
		this.listObj = listObj;
		this.activity = activity;
		this.listener1 = batchFragment;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public UserBatchAdapter(List<Object> listObj, FragmentActivity activity, InvitedUserTab listener, String flag) {
		this.listObj = listObj;
		this.activity = activity;
		this.listener = listener;
		this.flag = flag;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public UserBatchAdapter(List<Object> listObj, FragmentActivity activity, PublicUserTab listener, String flag) {
		this.listObj = listObj;
		this.activity = activity;
		this.listener = listener;
		this.flag = flag;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public UserBatchAdapter(List<Object> listObj, FragmentActivity activity, SignUpUserTab listener, String flag) {
		this.listObj = listObj;
		this.activity = activity;
		this.listener = listener;
		this.flag = flag;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = null;
		// TYPE_MORE and TYPE_USER share VUserHolder, which looks up the views of both layouts;
		// onBindViewHolder decides which of them to touch.
		if (i == TYPE_USER || i == TYPE_MORE) {
			if (i == TYPE_MORE) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false);
			} else if (i == TYPE_USER) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_user, viewGroup, false);
			}
			return new VUserHolder(view);
		} else if (i == TYPE_BATCH) {
			View parrentCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_batch_list, viewGroup, false);
			return new VBatchHolder(parrentCardView);
		} else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
		if (viewHolder instanceof VUserHolder) {
			// A row counts as load-more only when it is the last position and its entry equals
			// "load"; any other entry reaching a VUserHolder is cast to UserPojo.
			if (i == listObj.size() - 1 && listObj.contains("load") && listObj.get(i).equals("load")) {
				((VUserHolder) viewHolder).btn_LoadMore.setText("Load more");
				((VUserHolder) viewHolder).btn_LoadMore.setVisibility(View.VISIBLE);
				((VUserHolder) viewHolder).btn_LoadMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((VUserHolder) viewHolder).btn_LoadMore.setVisibility(View.GONE);
						UserBatchAdapter.this.listener.onItemClick(((VUserHolder) viewHolder).pb_LoadMore);
					}
				});
			} else {
				final UserPojo student = (UserPojo) listObj.get(i);
				// The display name falls back from a non-blank full name to email, then mobile,
				// then empty text. Here email and mobile only need to be non-null, while the "--"
				// fallbacks below also treat empty strings as missing.
				if (student.getFullname() != null && !student.getFullname().trim().isEmpty()) {
					((VUserHolder) viewHolder).tv_name.setText("" + student.getFullname());
				} else if (student.getEmail() != null) {
					((VUserHolder) viewHolder).tv_name.setText(student.getEmail());
				} else if (student.getMobile() != null) {
					((VUserHolder) viewHolder).tv_name.setText(student.getMobile());
				} else {
					((VUserHolder) viewHolder).tv_name.setText("");
				}


				((VUserHolder) viewHolder).tv_role.setText(student.getRolename());
				((VUserHolder) viewHolder).tv_Email.setText(student.getEmail() != null && !student.getEmail().isEmpty() ? student.getEmail() : "--");
				((VUserHolder) viewHolder).tv_Mobile.setText(student.getMobile() != null && !student.getMobile().isEmpty() ? student.getMobile() : "--");
				// The unregistered label shows only for INVITED users; both branches set
				// visibility because a recycled holder keeps the previous row's state.
				if(UserPojo.REGISTRATION_STATUS.INVITED == student.getRegistrationStatus()) {
					((VUserHolder) viewHolder).tv_unregistered.setVisibility(View.VISIBLE);
				}else{
					((VUserHolder) viewHolder).tv_unregistered.setVisibility(View.GONE);
				}

				// Uses _id as the photo key, falling back to uid when _id is null.
				if (student.get_id() != null) {
					Constant.setProfilePhoto(activity, ((VUserHolder) viewHolder).iv_profileImage, student.get_id(), student.getInst_id(), student.getGender());
				} else {
					Constant.setProfilePhoto(activity, ((VUserHolder) viewHolder).iv_profileImage, student.getUid(), student.getInst_id(), student.getGender());
				}

				if (student.getUtime() != null) {
					String dateFormat = Constant.DateFormateMMMyyyy(student.getUtime());
					((VUserHolder) viewHolder).tv_date.setText(dateFormat);
				} else {
					((VUserHolder) viewHolder).tv_date.setText("");
				}

				((VUserHolder) viewHolder).ll_list.setTag(student);
				((VUserHolder) viewHolder).ll_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// flag is read at tap time, not at bind time. The user comes from the
						// row's tag, which every bind refreshes, so a recycled holder opens the
						// user it currently shows.
						if (!"VISITED_LOG".equalsIgnoreCase(flag)) {
							UserPojo userPojo = (UserPojo) ((VUserHolder) viewHolder).ll_list.getTag();
							Intent intent = new Intent(activity, UserDetailActivity.class);
							intent.putExtra("userDetail", userPojo);
							if (flag != null)
								intent.putExtra("flag", flag);
							activity.startActivity(intent);
						}
					}
				});
				((VUserHolder) viewHolder).ll_list.setTag(student);
				// Tints the row only if its position is in mSelectedItemsIds; setting TRANSPARENT
				// otherwise clears a tint left on a recycled view.
				viewHolder.itemView.setBackgroundColor(mSelectedItemsIds.get(i) ? 0x9934B5E4 : Color.TRANSPARENT);
			}
		} else if (viewHolder instanceof VBatchHolder) {
			if (listObj.get(i) != null) {
				// mutate() gives this drawable its own state, so the grey filter does not spread
				// to other holders of the same resource drawable.
				Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_batch);
				drawable.mutate().setColorFilter(activity.getResources().getColor(R.color.grey500), PorterDuff.Mode.SRC_IN);
				((VBatchHolder) viewHolder).iv_batch.setImageDrawable(drawable);

				UserFolderGroup batch = (UserFolderGroup) listObj.get(i);
				if (batch.getUserGroupName() != null) {
					((VBatchHolder) viewHolder).tv_batch_name.setText("" + batch.getUserGroupName());
				} else {
					((VBatchHolder) viewHolder).tv_batch_name.setText("");
				}

				if (batch.getAppearExamDateObj() != null) {
					String dateFormat = Constant.DateFormateMMMyyyy(batch.getAppearExamDateObj());
					((VBatchHolder) viewHolder).tv_date.setText(dateFormat);
				} else {
					((VBatchHolder) viewHolder).tv_date.setText("");
				}

				((VBatchHolder) viewHolder).linearlayout_list.setTag(batch);
				viewHolder.itemView.setBackgroundColor(mSelectedItemsIds.get(i) ? 0x9934B5E4 : Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Flips one position; for example, toggling 3 twice puts and then deletes key 3, leaving the
	 * count as it was.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	//Remove selected selections
	public void removeSelection() {
		// Replaces the map rather than clearing it, then redraws every row so all tints vanish.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	//Put or delete selected position into SparseBooleanArray
	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);

		// Refreshes the whole list, not just the changed position.
		notifyDataSetChanged();
	}

	//Get total selected count
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	//Return all selected ids
	public List<UserPojo> getSelectedUserIds1() {
		List<UserPojo> selectedid = new ArrayList<>();
		UserPojo object;
		// Keys are positions into listObj as it stands now, so the result follows any later
		// setFilter. Each selected entry is cast to UserPojo, so this suits lists of users.
		for (int i = 0; i < mSelectedItemsIds.size(); i++) {
			if (mSelectedItemsIds.get(mSelectedItemsIds.keyAt(i))) {
				object = (UserPojo) listObj.get(mSelectedItemsIds.keyAt(i));
				selectedid.add(object);
			}
		}
		return selectedid;
	}

	/**
	 * Same walk as getSelectedUserIds1, but casting to UserFolderGroup, for lists of batches.
	 */
	public List<UserFolderGroup> getSelectedIds() {
		List<UserFolderGroup> selectedid = new ArrayList<>();
		UserFolderGroup object;
		for (int i = 0; i < mSelectedItemsIds.size(); i++) {
			if (mSelectedItemsIds.get(mSelectedItemsIds.keyAt(i))) {
				object = (UserFolderGroup) listObj.get(mSelectedItemsIds.keyAt(i));
				selectedid.add(object);
			}
		}
		return selectedid;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is neither a user nor a batch, such as the "load" marker, maps to
		// TYPE_MORE.
		if (listObj.get(position) instanceof UserPojo) {
			return TYPE_USER;
		} else if (listObj.get(position) instanceof UserFolderGroup) {
			return TYPE_BATCH;
		} else {
			return TYPE_MORE;
		}
	}

	@Override
	public int getItemCount() {
		return listObj.size();
	}

	/**
	 * Swaps in a fresh copy of objectList, so later changes to the caller's list do not show here.
	 * Selected positions are left as they were and now index into the new list.
	 */
	public void setFilter(List<Object> objectList) {
		listObj = new ArrayList<>();
		listObj.addAll(objectList);
		notifyDataSetChanged();
	}

	/**
	 * Holds the views for both user rows and the load-more row.
	 */
	private class VUserHolder extends RecyclerView.ViewHolder {

		TextView tv_name;
		TextView tv_role;
		TextView tv_Email;
		TextView tv_Mobile;
		TextView tv_unregistered;
		ImageView iv_profileImage;
		TextView tv_date;
		LinearLayout ll_list;
		Button btn_LoadMore;
		ProgressBar pb_LoadMore;

		public VUserHolder(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_userName);
			tv_role = (TextView) view.findViewById(R.id.tv_userRole);
			tv_Email = (TextView) view.findViewById(R.id.tv_Email);
			tv_Mobile = (TextView) view.findViewById(R.id.tv_Mobile);
			tv_unregistered = (TextView) view.findViewById(R.id.tv_unregistered);
			iv_profileImage = (ImageView) view.findViewById(R.id.iv_userProfileImage);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
			btn_LoadMore = (Button) view.findViewById(R.id.btn_LoadMore);
			pb_LoadMore = (ProgressBar) view.findViewById(R.id.pb_LoadMore);
		}
	}

	private class VBatchHolder extends RecyclerView.ViewHolder {

		private String role;
		TextView tv_batch_name;
		TextView tv_batch_course;
		TextView tv_batch_branch;
		TextView tv_date;
		TextView tv_countStudent;
		ImageView iv_batch;
		LinearLayout linearlayout_list;

		public VBatchHolder(View view) {
			super(view);

			tv_batch_name = (TextView) view.findViewById(R.id.tv_batch_name);
			tv_batch_course = (TextView) view.findViewById(R.id.tv_batch_course);
			tv_batch_branch = (TextView) view.findViewById(R.id.tv_batch_branch);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_countStudent = (TextView) view.findViewById(R.id.tv_countStudent);
			iv_batch = (ImageView) view.findViewById(R.id.iv_batch);
			linearlayout_list = (LinearLayout) view.findViewById(R.id.linearlayout_list);

			// The click handler is attached once per holder, and only when listener1 is set. It
			// reads the batch from the tag that onBindViewHolder sets, so a recycled holder
			// reports the batch it currently shows.
			if (listener1 != null) {
				linearlayout_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserFolderGroup batch = (UserFolderGroup) linearlayout_list.getTag();
						listener1.onItemClick1(batch);
					}
				});
			}
		}
	}

	/**
	 * Receives the tapped batch row's UserFolderGroup; BatchFragment is the only type the
	 * constructors accept for it.
	 */
	public interface ClickListener1 {
		void onItemClick1(UserFolderGroup batch);
	}

}
