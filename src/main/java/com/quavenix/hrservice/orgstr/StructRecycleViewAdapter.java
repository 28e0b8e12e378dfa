/*
 * One adapter over a mixed list of ActiveAndroid models: a position's view type comes from whether
 * its element is a BeanStructStaff, and any other element is treated as a group.
 * onCreateViewHolder inflates the matching row layout and adds one click listener per holder,
 * which reports the holder's current adapter position to the registered callback. onBindViewHolder
 * fills avatar, name and position for staff rows and only the name for groups.
 */
package com.quavenix.hrservice.orgstr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.Model;
import com.bumptech.glide.Glide;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.bean.BeanStructGroup;
import com.quavenix.hrservice.bean.BeanStructStaff;
import com.quavenix.hrservice.widget.CircleImageView;

import java.util.List;

/**
 * Rows of the organisation tree: groups (BeanStructGroup) and staff (BeanStructStaff) in one list.
 */
public class StructRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_STAFF = 1;

    private Context context;
    /**
     * Kept by reference from the constructor or setData; getItemCount and binding read it
     * directly.
     */
    private List<Model> data;
    private OnItemClickLitener onItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public StructRecycleViewAdapter(Context context, List<Model> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /**
     * Keeps the given list itself (the caller may pass the list already held) and redraws.
     */
    public void setData(List<Model> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not BeanStructStaff gets the group type and is later cast to
        // BeanStructGroup, so any other Model type in the list fails that cast.
        return data.get(position) instanceof BeanStructStaff ? TYPE_STAFF : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_STAFF) {
            holder = new StaffViewHolder(LayoutInflater.from(context).inflate(R.layout.item_struct_staff, parent, false));
        } else {
            holder = new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_struct_group, parent, false));
        }
        // Added once when the holder is created rather than in onBindViewHolder, so rebinding a
        // recycled holder adds no new listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because a recycled holder may now show a
                // different item; NO_POSITION (item removed or update pending) is ignored, as is a
                // click with no listener set.
                int position = holder.getAdapterPosition();
                if (onItemClickLitener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickLitener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder class follows the view type chosen for this position in
        // getItemViewType.
        if (holder instanceof StaffViewHolder) {
            StaffViewHolder staffHolder = (StaffViewHolder) holder;
            BeanStructStaff staff = (BeanStructStaff) data.get(position);
            // Loading into the reused ImageView lets Glide replace any earlier request made for
            // this recycled holder.
            Glide.with(context).load(staff.toppic).into(staffHolder.item_staff_avatar);
            staffHolder.item_staff_name.setText(staff.name);
            staffHolder.item_staff_position.setText(staff.position);
        } else {
            ((GroupViewHolder) holder).item_group_name.setText(((BeanStructGroup) data.get(position)).name);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView item_group_name;

        public GroupViewHolder(View itemView) {
            super(itemView);
            item_group_name = (TextView) itemView.findViewById(R.id.item_group_name);
        }
    }

    class StaffViewHolder extends RecyclerView.ViewHolder {
        CircleImageView item_staff_avatar;
        TextView item_staff_name, item_staff_position;

        public StaffViewHolder(View itemView) {
            super(itemView);
            item_staff_avatar = (CircleImageView) itemView.findViewById(R.id.item_staff_avatar);
            item_staff_name = (TextView) itemView.findViewById(R.id.item_staff_name);
            item_staff_position = (TextView) itemView.findViewById(R.id.item_staff_position);
        }
    }
}
