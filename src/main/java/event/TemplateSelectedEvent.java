package event;

/**
 * Posted when a template has been chosen.
 */
public class TemplateSelectedEvent {
}
