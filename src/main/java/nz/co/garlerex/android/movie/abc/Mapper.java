package nz.co.garlerex.android.movie.abc;

import org.modelmapper.ModelMapper;
import org.modelmapper.config.Configuration.AccessLevel;
import org.modelmapper.convention.MatchingStrategies;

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
                // The server models hold each value in a field and its getter under one name, so
                // only exact name matches are taken; any looser match would be ambiguous.
                .setMatchingStrategy(MatchingStrategies.STRICT)
                .setFieldAccessLevel(AccessLevel.PRIVATE)
                .setMethodAccessLevel(AccessLevel.PRIVATE);
        return mapper;
    }
}
