package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.objects.CoreFace;

/**
 * Класс CoreFace_HTTP
 * <p>Класс для формирования наборов данных для POST Request при добавлении Core Face-а в Жалобу</p>
 */

public class CoreFace_HTTP {
    private String action = "add";
    private CoreFace_HTTP_Data data;

    public CoreFace_HTTP(CoreFace coreFace) throws ParseException, IOException, URISyntaxException {
        this.data = new CoreFace_HTTP_Data(coreFace);
    }
}
