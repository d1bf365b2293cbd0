package event;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted when a template has been chosen; carries the chosen template.
 */
public class TemplateSelectedEvent {
    private final TemplateBean.Template template;

    public TemplateSelectedEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
