// Stand-in for the unserved library my.function_library: a RecyclerView adapter over a list of entities.
package my.function_library.Controls;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class EntityRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    private List<T> mData;

    public EntityRecyclerAdapter() {
    }

    public EntityRecyclerAdapter(List<T> data) {
        mData = data;
    }

    /** The element at position, or null outside the list. */
    public T getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Keeps the list itself; the caller notifies. */
    public void setData(List<T> data) {
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
