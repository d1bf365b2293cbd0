package event;

/**
 * Posted when the template catalog or a template's download state changed.
 */
public class TemplateUpdateEvent {
}
