package nz.co.garlerex.android.movie.abc;

import org.modelmapper.ModelMapper;
import org.modelmapper.config.Configuration.AccessLevel;

/**
 * Wrap the configuration of the model mapper into a singleton.
 */
public class Mapper {
    public static final ModelMapper INSTANCE = createModelMapper();

    private static ModelMapper createModelMapper() {

        // General mapping settings
        ModelMapper mapper = new ModelMapper();
        mapper.getConfiguration()
                .setFieldMatchingEnabled(true)
                .setFieldAccessLevel(AccessLevel.PRIVATE)
                .setMethodAccessLevel(AccessLevel.PRIVATE);
        return mapper;
    }
}
