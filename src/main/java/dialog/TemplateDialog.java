package dialog;

import android.app.Activity;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.List;

import app.res.R;
import event.TemplateSelectedEvent;

/**
 * The templates of one category in a grid. A template is downloaded from the material server
 * (its archive, unpacked into the app's "template" folder) when tapped; a template that is ready
 * is chosen: a {@link TemplateSelectedEvent} is posted and the list closes.
 */
public class TemplateDialog extends MaterialListDialog<TemplateBean.Template> {

    public TemplateDialog(Activity activity) {
        super(activity, R.layout.dialog_template, R.id.template_title, R.id.template_close, R.id.template_grid,
                R.layout.item_template, R.id.template_preview, R.id.template_progress, R.string.no_network);
    }

    /** Shows {@code templates}, the templates of the category {@code type}. */
    public void show(TemplateBean.Type type, List templates) {
        showItems(type, templates);
    }

    /** The folder a downloaded template is unpacked into. */
    public static String unzipPath(TemplateBean.Template template) {
        return template.getUnzipPath();
    }

    @Override
    protected Object choose(TemplateBean.Template template) {
        return new TemplateSelectedEvent(template);
    }
}
