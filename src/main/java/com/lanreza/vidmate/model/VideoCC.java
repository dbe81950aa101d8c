package com.lanreza.vidmate.model;

import android.util.Log;
import android.util.Xml;

import com.lanreza.vidmate.utils.KeyValueMap;
import com.lanreza.vidmate.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Collects caption entries from one or more timed-text XML files into one list and writes them
 * back out as a SAMI document.
 */
public class VideoCC {

    ArrayList<VideoCCItem> mList = new ArrayList<VideoCCItem>();

    /**
     * Each language file is read from the base path plus "." and its "lc" code. For example,
     * "/x/cc" with lc "en" reads "/x/cc.en". All languages go into the same list in load order.
     */
    public void loadFromCCs(String url, List<KeyValueMap> ccList){
        for(int i=0; i<ccList.size(); i++){
            String str = ccList.get(i).getValue("lc");
            loadFromCC(url+"."+str, str);
        }
    }

    /**
     * Adds one item per "text" element and keeps the start and dur attributes as raw strings. A
     * read or parse failure is only logged, and items added before it stay in the list.
     */
    public void loadFromCC(String url, String lc){
        FileInputStream in = null;
        try {
            in = new FileInputStream(url);
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "utf-8");
            VideoCCItem item = null;
            for(int event =  p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()){
                switch (event) {
                case XmlPullParser.START_TAG:
                    String tag = p.getName();
                    if("text".equals(tag)){
                        item = new VideoCCItem();
                        item.mStart = p.getAttributeValue(null, "start");
                        item.mDut = p.getAttributeValue(null, "dur");
                        item.mLc = lc;
                        // Moves onto the element's content so getText returns the caption body. An
                        // empty element leaves the parser on its END_TAG instead.
                        item.mTxt = p.next() == XmlPullParser.TEXT ? p.getText() : "";
                        mList.add(item);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sami Format:
      <SAMI>
      <HEAD>
      <TITLE>YouTube Video CC Title</TITLE>
      <STYLE TYPE="text/css">
      <!--
      SYNC {
         margin-left: 15px;
      }
      P {
         font-family: Arial;
         font-weight: bold;
         font-size: 18pt;
         color: #FFFFFF;
         background-color: #000000;
         text-align: center;
      }
      .english { Name:English; lang:en-US; SAMIType:CC;}
      .french { Name:French; lang:fr-FR; SAMIType:CC;}
      .spanish { Name:Spanish; lang:es-ES; SAMIType:CC;}
      -->
      </STYLE>
      </HEAD>
     <BODY>
     <SYNC Start=0>
     <P Class=ENUSCC>Good afternoon.
     <P Class=FRFRCC>Bonjour.
     <P Class=ESESCC>Buenas tardes.
     <SYNC Start=1000>
     <P Class=ENUSCC>Welcome to the fiftieth
     <P Class=FRFRCC>Bienvenue à ce
     <P Class=ESESCC>Le damos la bienvenida a esta
     <SYNC Start=55000>
     <P Class=ENUSCC>everywhere in the room is covered in cobwebs. He doesn't know
     <P Class=FRFRCC>est recouvert de toiles d'araignée. Il ne
     <P Class=ESESCC>está cubierto de telarañas. No conoce el
     <P>Start=56000 /> cobwebs or the horror of spiders.
     <P>Start=57000 /> No conoce el horror de las telarañas.
     <SYNC Start=57001><P>&nbsp;
     </BODY>
     </SAMI>
     */
    public void saveToSmi(String url, List<KeyValueMap> ccList){
        StringBuilder sb = new StringBuilder();
        sb.append("<sami><head><Title>");
        sb.append("</Title>");

        sb.append("<style type='text/css'><!--");

        // One style class per language, named by its lc code so the P class written below matches
        // it.
        for(int i=0; i<ccList.size(); i++){
            KeyValueMap opt = ccList.get(i);
            String lc = opt.getValue("lc");
            sb.append("."+lc+" { Name:" + opt.getValue("n") + " ;lang:"+lc+"; SAMIType:CC;}");
        }

        sb.append("--></style>");
        sb.append("</head><body>");

        // Items whose start is not a number are skipped. Seconds become whole milliseconds, so
        // "12.345" gives Start=12345. Items are written in list order, not merged by time across
        // languages.
        for(int i=0; i<mList.size(); i++){
            VideoCCItem item = mList.get(i);
            float st = 0;
            try{
                st = Float.parseFloat(item.mStart);
            }catch(NumberFormatException e){
                continue;
            }
            sb.append("<SYNC Start="+(int)(st*1000)+"><P class='"+item.mLc+"'>"+item.mTxt);
        }

        sb.append("</body></sami>");

        Log.w("VideoCC", sb.toString());

        File f = new File(url);
        FileUtil.writeText(f, sb.toString());
    }

}
