/*
 * Shows a vertical list of ListItem rows in a dialog and reports the tapped row to a listener
 * before closing. The factory methods store the listener and an optional ItemProvider in an
 * ItemListViewModel held by the activity's ViewModelStore. createContentView reads them back from
 * that same store when the view is built. Rows come from the provider, or from
 * activity.getPendingItems() when there is none. HeaderItem rows show as disabled dividers that
 * ignore clicks.
 */
package app.dialog;

import app.res.ViewIds;
import app.res.LayoutIds;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.base.BaseDialog;

import util.ListUtils;

import menu.HeaderItem;
import menu.ItemProvider;
import app.menu.ListEvents;
import menu.ListItem;

public class ItemListDialog extends BaseDialog {
    private BaseActivity activity;
    /**
     * Both public fields are overwritten from the view model in createContentView, so anything
     * assigned to them before then is replaced.
     */
    public ListEvents.ItemClickListener listener;
    public ItemProvider model;

    private ItemListDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Passes no provider, so the rows come from the activity's pending items.
     */
    public static ItemListDialog create(BaseActivity activity,
                                        ListEvents.ItemClickListener listener) {
        return createWithModel(activity, listener, null);
    }

    public static ItemListDialog createWithModel(BaseActivity activity,
                                                 ListEvents.ItemClickListener listener,
                                                 ItemProvider model) {
        // The provider returns one ItemListViewModel per activity store and class. This call and
        // createContentView therefore share an instance, and a later create on the same activity
        // replaces the stored listener and provider.
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ItemListViewModel vm = new ViewModelProvider(activity.getViewModelStore(), factory).get(
                ItemListViewModel.class);
        vm.setListener(listener);
        vm.setModel(model);
        return new ItemListDialog(activity);
    }

    @Override
    protected View createContentView() {
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ItemListViewModel vm = new ViewModelProvider(activity.getViewModelStore(), factory).get(
                ItemListViewModel.class);
        // The view model outlives activity recreation, so a dialog built after a configuration
        // change still finds the listener and provider set by the factory.
        this.listener = vm.getListener();
        this.model = vm.getModel();

        View root = LayoutInflater.from(context)
                .inflate(LayoutIds.dialogItemList, null);
        RecyclerView listView = root.findViewById(ViewIds.itemList);
        // The list is untyped, and every element must be a ListItem because onBindViewHolder casts
        // each one.
        List items = model != null ? model.getItems() : activity.getPendingItems();
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(new ItemListAdapter(LayoutInflater.from(context), items));
        return root;
    }

    @Override
    protected int getPreferredHeight() {
        return 88;
    }

    /**
     * Holds the two values between the factory call and view creation. It is scoped to the
     * activity, not to a single dialog.
     */
    public static class ItemListViewModel extends ViewModel {
        private ListEvents.ItemClickListener listener;
        private ItemProvider model;

        public ListEvents.ItemClickListener getListener() {
            return listener;
        }

        public ItemProvider getModel() {
            return model;
        }

        public void setListener(ListEvents.ItemClickListener listener) {
            this.listener = listener;
        }

        public void setModel(ItemProvider model) {
            this.model = model;
        }
    }

    class ItemListAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final List items;

        public ItemListAdapter(LayoutInflater inflater, List items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemListHolder viewHolder = (ItemListHolder) holder;
            viewHolder.bind((ListItem) items.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemListHolder(inflater.inflate(LayoutIds.itemListEntry, parent, false));
        }
    }

    class ItemListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final View container;
        protected final ImageView iconView;
        protected final TextView titleView;
        protected final View placeholderView;
        protected ListItem item;

        public ItemListHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.itemContainer);
            iconView = itemView.findViewById(ViewIds.itemIcon);
            titleView = itemView.findViewById(ViewIds.itemTitle);
            placeholderView = itemView.findViewById(ViewIds.itemDivider);
            container.setOnClickListener(this);
        }

        /**
         * A header hides the clickable container and shows only the disabled divider. Other rows
         * show the container and take the title from literal text first, then from the string
         * resource. The title is hidden when both are empty, for example text "" with titleRes 0.
         */
        public void bind(ListItem item) {
            this.item = item;
            if (item instanceof HeaderItem) {
                container.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setEnabled(false);
            } else {
                container.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                int icon = item.getIconRes();
                // An icon id of 0 means none, so setImageResource is skipped for that row.
                if (icon != 0) {
                    iconView.setImageResource(icon);
                }
                String title = item.getText();
                int titleId = item.getTitleRes();
                titleView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    if (titleId != 0) {
                        titleView.setText(titleId);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Headers do nothing. Other rows notify the listener with a null second argument and then
         * dismiss, and the dialog still closes when no listener was set.
         */
        @Override
        public void onClick(View v) {
            if (item instanceof HeaderItem) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(item, null);
            }
            dismiss();
        }
    }
}
