/*
 * Wraps one representative's RepData with action fixed to "add", so every representative built
 * here is sent as an addition.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class Rep {
String action = "add";
RepData data;

Rep(Map <String, String> currentRep) throws IOException, ParseException, java.text.ParseException, URISyntaxException {
    this.data = new RepData(currentRep);
}
}
