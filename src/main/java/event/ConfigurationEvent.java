package event;

import android.content.res.Configuration;

/**
 * Posted when an activity's configuration (orientation, size) changed, with the new configuration;
 * views that lay out differently in landscape read it.
 */
public class ConfigurationEvent {
    private final Configuration configuration;

    private ConfigurationEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationEvent create(Configuration configuration) {
        return new ConfigurationEvent(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
