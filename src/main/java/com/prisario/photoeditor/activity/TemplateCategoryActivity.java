/*
 * Lists the categories of the loaded template data in a RecyclerView and opens a dialog for the
 * tapped category. initView shows whatever data is current by calling onTemplateUpdate, which
 * calls loadData, and then asks EditorTools to load templates. doInBackground fetches the
 * templates and onDataLoaded stores them as selectedTemplate and refreshes the list. Each update
 * event reloads the list, and a template selection event closes the screen.
 */
package com.prisario.photoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.Ids;
import res.Layouts;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;

import bus.Subscribe;

import dialog.TemplateDialog;

import event.TemplateSelectedEvent;
import event.TemplateUpdateEvent;

import app.category.CategoryTitles;

import editor.EditorTools;

import util.TemplateUtil;

public class TemplateCategoryActivity extends BaseActivity {

    private RecyclerView templateList;
    private TemplateAdapter templateAdapter;
    private TemplateBean selectedTemplate;
    private TemplateDialog templateDialog;

    @Override
    protected boolean registerEvents() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_template_category;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        templateList = findViewById(Ids.recycler_view);
        templateList.setLayoutManager(new LinearLayoutManager(this));
        templateList.setAdapter(templateAdapter = new TemplateAdapter(this));
        // Called with null because the handler ignores its argument and only calls loadData.
        onTemplateUpdate(null);
        EditorTools.loadTemplates();
    }

    @Subscribe
    public void onSelectedTemplate(TemplateSelectedEvent templateSelectedEvent) {
        finish();
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent templateUpdateEvent) {
        loadData();
    }

    @Override
    protected Object doInBackground(Object requestParam) {
        return EditorTools.getTemplates();
    }

    @Override
    protected void onDataLoaded(Object requestParam, Object result) {
        // A null result keeps the previous data and list unchanged.
        if (result == null) {
            return;
        }
        selectedTemplate = (TemplateBean) result;
        templateAdapter.notifyDataSetChanged();
        // An open dialog is closed after each reload.
        if (templateDialog != null && templateDialog.isShowing()) {
            templateDialog.dismiss();
        }
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

        private Context context;

        TemplateAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first non-null result has arrived.
            return selectedTemplate == null ? 0 : selectedTemplate.getTypes().size();
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            holder.bindItem(position);
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(LayoutInflater.from(context).inflate(Layouts.item_template_category, parent, false));
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TemplateBean.Type type;

        TemplateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Ids.title_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog is created on first tap and reused; taps while it is showing are ignored.
            if (templateDialog == null) {
                templateDialog = new TemplateDialog(TemplateCategoryActivity.this);
            }
            if (!templateDialog.isShowing()) {
                // Passes the tapped type together with TemplateUtil.findType's lookup of that type
                // in the current template data.
                templateDialog.show(type, TemplateUtil.findType(selectedTemplate, type.getType()));
            }
        }

        void bindItem(int position) {
            // Stores the bound type so onClick uses the row's current item after recycling.
            type = selectedTemplate.getTypes().get(position);
            titleView.setText(CategoryTitles.getCategoryTitle(TemplateCategoryActivity.this, type.getType()));
        }
    }
}
