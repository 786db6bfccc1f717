package app.ui;

import android.annotation.SuppressLint;

import java.lang.reflect.Type;
import java.util.Date;

public class DateDeserializer implements d.c.c.p {
    public DateDeserializer(RequestManager requestManager) {}

    @Override
    @SuppressLint("NewApi")
    public Object a(d.c.c.q json, Type type, d.c.c.o context) {
        String dateStr = json.toString();
        // Keeps the text between "(" and five characters before ")". For example, "(1500+0300)"
        // gives "1500". Input without parentheses throws.
        dateStr = dateStr.substring(dateStr.indexOf("(") + 1, dateStr.indexOf(")")-5);
        return new Date(Long.parseLong(dateStr));
    }
}
