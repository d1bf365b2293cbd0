package util;

import com.prisario.photoeditor.entity.TemplateBean;

import java.util.List;

/** Lookups in a template catalog. */
public final class TemplateUtil {

    private TemplateUtil() {
    }

    /**
     * Position, within {@code bean}'s categories, of the first category whose type id is
     * {@code type}; the template dialog opens on that page. -1 when there is none.
     */
    public static int findType(TemplateBean bean, int type) {
        if (bean == null) {
            return -1;
        }
        List<?> types = bean.getTypes();
        if (types == null) {
            return -1;
        }
        for (int i = 0; i < types.size(); i++) {
            Object item = types.get(i);
            if (item instanceof TemplateBean.Type && ((TemplateBean.Type) item).getType() == type) {
                return i;
            }
        }
        return -1;
    }
}
