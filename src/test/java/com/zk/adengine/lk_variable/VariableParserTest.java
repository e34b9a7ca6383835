package com.zk.adengine.lk_variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Xml;

import com.zk.adengine.lk_sdk.EngineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VariableParserTest {

    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        // Moves onto the root start tag, so each test begins on <Widget>.
        p.next();
        return p;
    }

    @Test
    public void handsEachBinderElementToItsBinderUntilTheEndTag() throws Exception {
        EngineContext engine = new EngineContext();
        XmlPullParser p = parser("<Widget><VariableBinders>"
                + "<ContentProviderBinder uri='content://a'><Variable name='n'/></ContentProviderBinder>"
                + "<Other/><SensorBinder type='accelerometer'><Variable name='x'/></SensorBinder>"
                + "</VariableBinders><SensorBinder/></Widget>");
        // Steps onto <VariableBinders>, where the parse is meant to start.
        p.next();

        // Two binders, not three: <Other/> is skipped, and the SensorBinder after
        // </VariableBinders> must stay unread, which the next line checks by the parser resting on
        // that end tag.
        assertTrue(new VariableParser(engine).parseUntilEnd(p, "VariableBinders"));
        assertEquals("VariableBinders", p.getName());
        assertEquals(2, engine.binders.size());
        assertTrue(engine.binders.get(0) instanceof ContentProviderBinder);
        assertTrue(engine.binders.get(1) instanceof SensorBinder);
    }

    @Test
    public void documentEndingBeforeTheEndTagFails() throws Exception {
        EngineContext engine = new EngineContext();
        XmlPullParser p = parser("<Widget><SensorBinder/></Widget>");

        // With no end tag the parse runs to the end of the document and fails, yet the binder it
        // met on the way is kept.
        assertFalse(new VariableParser(engine).parseUntilEnd(p, "VariableBinders"));
        assertEquals(1, engine.binders.size());
    }
}
