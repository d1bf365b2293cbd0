/*
 * Lets the user edit a set of languages in two linked lists built from LanguageStore. A horizontal
 * strip shows the chosen languages, each with a remove control. A vertical list shows every
 * language, and tapping a row toggles whether it is chosen. Both adapters read the one shared
 * selectedLanguages list, so every change notifies both. Confirm dismisses the dialog, then saves
 * the list and reports it only if it is non-empty. Cancel just dismisses.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.lb.country.Language;

import util.AppContext;
import util.DensityUtil;
import util.ListUtils;
import util.ScreenUtil;

import java.util.List;

import app.language.LanguageStore;

import app.base.BaseDialog;

public class LanguagePickerDialog extends BaseDialog implements View.OnClickListener {
    private LanguageAdapter allAdapter;
    private List allLanguages;
    private final ResultCallback listener;
    private LanguageAdapter selectedAdapter;
    private LinearLayoutManager selectedLayoutManager;
    /**
     * This list is shared and edited in place by both holder types. It is saved only on confirm.
     */
    private List selectedLanguages;

    @Override
    protected int getDialogGravity() {
        // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, which anchors the dialog at the bottom
        // centre.
        return 81;
    }

    @Override
    protected int getDialogSize() {
        // Tablets keep the base size. Phones use 600 dp converted to pixels.
        if (ScreenUtil.isTablet(this.context)) {
            return super.getDialogSize();
        }
        return DensityUtil.dpToPx(this.context, 600.0f);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getApp().getApplicationContext(), ResourceIds.languageDialogBackground);
    }

    @Override
    protected View createContentView() {
        // Both lists are reloaded from LanguageStore each time the content view is built.
        this.selectedLanguages = LanguageStore.getSelectedLanguages();
        this.allLanguages = LanguageStore.getAllLanguages();
        View view = LayoutInflater.from(this.context).inflate(ResourceIdBlockG.languagePickerDialog, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds2.selectedLanguageList);
        recyclerView.addItemDecoration(new DividerDecoration(0, DensityUtil.dpToPx(this.context, 6.0f)));
        // Orientation 0 is horizontal, which suits the strip of chosen languages.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, 0, false);
        this.selectedLayoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        // View type 0 makes this adapter list selectedLanguages with the remove layout.
        LanguageAdapter languageAdapter = new LanguageAdapter(LayoutInflater.from(this.context), 0);
        this.selectedAdapter = languageAdapter;
        recyclerView.setAdapter(languageAdapter);
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ResourceIds2.allLanguageList);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        // View type 1 makes this adapter list allLanguages with check marks, in a vertical layout.
        LanguageAdapter languageAdapter2 = new LanguageAdapter(LayoutInflater.from(this.context), 1);
        this.allAdapter = languageAdapter2;
        recyclerView2.setAdapter(languageAdapter2);
        view.findViewById(ResourceIds2.languageCancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.languageConfirm).setOnClickListener(this);
        return view;
    }

    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed first, even when nothing is then saved.
        if (id == ResourceIds2.languageConfirm) {
            dismiss();
            // With an empty or null selection, the dialog closes without saving or calling back.
            if (this.selectedLanguages != null && !this.selectedLanguages.isEmpty()) {
                LanguageStore.saveSelectedLanguages(this.selectedLanguages);
                if (this.listener != null) {
                    this.listener.onResult(this.selectedLanguages);
                }
            }
        } else if (id == ResourceIds2.languageCancel) {
            dismiss();
        }
    }

    protected LanguagePickerDialog(Context context, ResultCallback resultCallback) {
        super(context);
        this.listener = resultCallback;
    }

    private class LanguageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final int viewType;

        public LanguageAdapter(LayoutInflater layoutInflater, int viewType) {
            this.inflater = layoutInflater;
            this.viewType = viewType;
        }

        /**
         * Each adapter reports its fixed type, so onCreateViewHolder and onBindViewHolder pick the
         * layout and the source list from it.
         */
        public int getItemViewType(int position) {
            return this.viewType;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Type 0 pairs the selectedLanguageItem layout with LanguageHolder, whose click
            // removes the language. Type 1 pairs languageItem with SelectedLanguageHolder.
            if (type == 0) {
                return new LanguageHolder(this.inflater.inflate(ResourceIdBlockG.selectedLanguageItem, viewGroup, false));
            }
            return new SelectedLanguageHolder(this.inflater.inflate(ResourceIdBlockG.languageItem, viewGroup, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                ((SelectedLanguageHolder) holder).bind((Language) LanguagePickerDialog.this.allLanguages.get(position));
            } else {
                ((LanguageHolder) holder).bind((Language) LanguagePickerDialog.this.selectedLanguages.get(position));
            }
        }

        public int getItemCount() {
            // The count comes from whichever list matches this adapter's type.
            return ListUtils.size(this.viewType == 0 ? LanguagePickerDialog.this.selectedLanguages : LanguagePickerDialog.this.allLanguages);
        }
    }

    private class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameView;

        public LanguageHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(ResourceIds2.languageName);
            view.findViewById(ResourceIds2.languageRemove).setOnClickListener(this);
        }

        public void bind(Language language2) {
            this.language = language2;
            this.nameView.setText(language2.getDisplayName());
        }

        public void onClick(View view) {
            // List.remove(Object) drops the first equal entry. Both lists are then refreshed, so
            // the check mark in the full list clears as well.
            LanguagePickerDialog.this.selectedLanguages.remove(this.language);
            LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
            LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
        }
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkView;
        private Language language;
        private final TextView nameView;

        public SelectedLanguageHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(ResourceIds2.languageName);
            this.checkView = (ImageView) view.findViewById(ResourceIds2.languageCheck);
            view.setOnClickListener(this);
        }

        public void bind(Language language2) {
            this.language = language2;
            this.nameView.setText(language2.getDisplayName());
            // The check mark is recomputed from the shared list on every bind, and onClick relies
            // on it as the current state.
            this.checkView.setSelected(LanguagePickerDialog.this.selectedLanguages.contains(language2));
        }

        public void onClick(View view) {
            // An unchecked row is appended, so the same language is never added twice through this
            // path.
            if (!this.checkView.isSelected()) {
                LanguagePickerDialog.this.selectedLanguages.add(this.language);
                LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
                LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
                // Scrolls the strip to its last index so the newly added language is visible.
                LanguagePickerDialog.this.selectedLayoutManager.scrollToPosition(LanguagePickerDialog.this.selectedAdapter.getItemCount() - 1);
                return;
            }
            LanguagePickerDialog.this.selectedLanguages.remove(this.language);
            LanguagePickerDialog.this.selectedAdapter.notifyDataSetChanged();
            LanguagePickerDialog.this.allAdapter.notifyDataSetChanged();
        }
    }
}
