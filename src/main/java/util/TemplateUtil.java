package util;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.ArrayList;
import java.util.List;

/** Lookups in the template catalog. */
public final class TemplateUtil {

    private TemplateUtil() {
    }

    /**
     * The templates of {@code bean} that belong to the category {@code type}, in catalog order;
     * the template dialog lists them for that category. Empty when there are none.
     */
    public static List<TemplateBean.Template> findType(TemplateBean bean, String type) {
        List<TemplateBean.Template> result = new ArrayList<>();
        if (bean == null || bean.getTemplates() == null || type == null) {
            return result;
        }
        for (TemplateBean.Template template : bean.getTemplates()) {
            if (template != null && type.equals(template.getType())) {
                result.add(template);
            }
        }
        return result;
    }
}
