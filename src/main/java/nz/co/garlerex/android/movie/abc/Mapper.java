package nz.co.garlerex.android.movie.abc;

import unnamed.ModelConverter;
import unnamed.Visibility;

/**
 * Wrap the configuration of the model mapper into a singleton.
 */
public class Mapper {
    public static final ModelConverter INSTANCE = createModelMapper();

    private static ModelConverter createModelMapper() {

        // General mapping settings
        ModelConverter mapper = new ModelConverter();
        mapper.getConfiguration()
                .setMatchingEnabled(true)
                .setFieldVisibility(Visibility.PRIVATE)
                .setMethodVisibility(Visibility.PRIVATE);
        return mapper;
    }
}
