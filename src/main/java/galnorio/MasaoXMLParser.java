/*
 * Converts between the XML parameter file and a TagDataBase. Two loaders, one reading a local file
 * and one reading a URL relative to an applet's code base, parse with external entity and DTD
 * loading turned off. Each checks that the root element is masao and passes it to
 * parseMasaoElement, which copies every name/value param into the database. Saving runs the other
 * way: getMasaoXMLDocument builds a document holding only values that differ from their defaults,
 * and saveMasaoXML writes it indented as UTF-8.
 */
package galnorio;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MasaoXMLParser {
	/**
	 * Masao XML を読み込み
	 */
	public boolean loadMasaoXML( File file1, TagDataBase tdb ) {
		Element e_root;
		try {
			// XML を Document に取り込み
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 外部エンティティ・外部DTDを読み込まない
			dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			// If the parser does not support one of these features, setFeature throws
			// ParserConfigurationException and the load returns false.
			dbf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			dbf.setExpandEntityReferences( false );
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse( new FileInputStream( file1 ) );
			// ルート要素を取得
			e_root = doc.getDocumentElement();	//masao
			// A wrong root returns before tdb is touched, so the current parameters stay as they
			// are.
			if( !e_root.getNodeName().equals( "masao" ) ) return false;
		} catch( ParserConfigurationException e ) {
			e.printStackTrace();
			return false;
		} catch( SAXException e ) {
			e.printStackTrace();
			return false;
		} catch( IOException e ) {
			e.printStackTrace();
			return false;
		}
		// This call sits outside the try, so any exception thrown while copying params is not
		// caught here and reaches the caller.
		return parseMasaoElement( e_root, tdb );
	}
	/**
	 * Masao XML ファイルを読み込み
	 * （アプレット用）
	 * @param filename コードベースからの相対パス
	 */
	public boolean loadMasaoXMLOnApplet( String filename, TagDataBase tdb, Applet ap ) {
		Element e_root;
		try {
			// XML を Document に取り込み
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 外部エンティティ・外部DTDを読み込まない
			dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			dbf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			dbf.setExpandEntityReferences( false );
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The name is resolved against the code base URL, so a relative name lands beside the
			// applet's classes.
			InputStream is = new URL( ap.getCodeBase(), filename ).openStream();
			Document doc = db.parse( is );
			// ルート要素を取得
			e_root = doc.getDocumentElement();	//masao
			if( !e_root.getNodeName().equals( "masao" ) ) {
				// Besides returning false, the applet variant reports each failure on standard
				// output.
				System.out.println( "エラー：ルート要素が masao ではない。" );
				return false;
			}
		} catch( ParserConfigurationException e ) {
			e.printStackTrace();
			System.out.println( "エラー：このXMLは解析できません。" );
			return false;
		} catch( SAXException e ) {
			e.printStackTrace();
			System.out.println( "エラー：このXMLは解析できません。" );
			return false;
		} catch( IOException e ) {
			e.printStackTrace();
			System.out.println( "エラー：このXMLは解析できません。" );
			return false;
		}
		return parseMasaoElement( e_root, tdb );
	}

	/**
	 * initParameter runs before any check, so a document without params still changes tdb before
	 * false is returned.
	 */
	public boolean parseMasaoElement( Element e_masao, TagDataBase tdb ) {
		/* 各パラメータをＴＡＧＤＢに設定 */
		tdb.initParameter();
		/* <params> パース */
		// 要素masaoより、要素 params を取得
		NodeList params_nl = e_masao.getElementsByTagName( "params" );
		// Only the first params element is used; getElementsByTagName matches at any depth, not
		// only direct children of the root.
		if( params_nl.getLength() < 1 ) return false;
		// params一つ目を、e_params に取得
		Element e_params = (Element) params_nl.item( 0 );
		// 要素 params より、 名前：param の全ノード要素の取得
		NodeList param_nl = e_params.getElementsByTagName( "param" );
		// A params element with no param entries counts as success and leaves tdb as initParameter
		// left it.
		if( param_nl.getLength() < 1 ) return true; // <param>一つもない場合は何もしない
		String l_name, l_value;
		NamedNodeMap attrlist;
		for( int i = 0; i < param_nl.getLength(); i++ ) {
			attrlist = param_nl.item( i ).getAttributes();
			// Each param needs both a name and a value attribute; params are applied in document
			// order.
			l_name = attrlist.getNamedItem( "name" ).getNodeValue();
			l_value = attrlist.getNamedItem( "value" ).getNodeValue();
			// ＴＡＧＤＢに値設定
			tdb.setValue( l_name, l_value );
		}
		return true;
	}
	
	/**
	 * Masao XML を書き出し
	 */
	public boolean saveMasaoXML( File file1, TagDataBase tdb )
	{
		try {
			Document doc;

			doc = getMasaoXMLDocument( tdb );
			// A null document means building failed, and that failure has already been printed.
			if( doc == null ) return false;
			/* Documentをファイル出力 */
			// Transformerの生成
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf = tff.newTransformer();
			// インデントするよう設定
			tf.setOutputProperty( OutputKeys.INDENT, "yes");
			// インデント幅を指定
			tf.setOutputProperty( "{http://xml.apache.org/xalan}indent-amount", "1");
			// 出力文字コード
			tf.setOutputProperty( OutputKeys.ENCODING, "UTF-8");
			// ファイルへ変換
			tf.transform( new DOMSource( doc ), new StreamResult( file1 ) );
			// Any exception, including failing to create or write the file, makes the save return
			// false.
			return true;
		} catch( Exception e ) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 現在のパラメータをXML Document に変換
	 */
	public Document getMasaoXMLDocument( TagDataBase tdb ) {
		Document doc;

		try {
			// XML を Document に取り込み
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			// 要素作成
			Element e_root = doc.createElement( "masao" );
			// xmlns is set as an ordinary attribute on an element made with createElement, so the
			// DOM element has no namespace, but the written file still carries the declaration.
			e_root.setAttribute( "xmlns", "http://masao.in/2009/masaoConstruction" );
			doc.appendChild( e_root );
			Element e_options = doc.createElement( "options" );
			e_root.appendChild( e_options );
			Element e_n = doc.createElement( "title" );
			// The title text is fixed and does not come from tdb.
			e_n.setTextContent( "Masao Construction Next" );
			e_options.appendChild( e_n );
			Element e_params = doc.createElement( "params" );
			e_root.appendChild( e_params );
			for( int i = 0; i < tdb.tag_kazu; i++ ) {
				// Null entries are replaced by "" inside tdb itself, so null and the empty string
				// compare equal; a value of "" with a null default is not written.
				if (tdb.value[i] == null)
					tdb.value[i] = "";
				if (tdb.default_value[i] == null)
					tdb.default_value[i] = "";

				// デフォルト値と異なる場合のみ出力する
				if( !tdb.value[i].equals( tdb.default_value[i] ) ) {
					// Only changed entries are written: a value of "5" with a default of "3"
					// produces a param element, while "3" against "3" is omitted.
					e_n = doc.createElement( "param" );
					e_n.setAttribute( "name", tdb.name[i] );
					e_n.setAttribute( "value", tdb.value[i] );
					e_params.appendChild( e_n );
				}
			}

			return doc;
		} catch( Exception e ) {
			e.printStackTrace();
		}
		// Any failure yields null, which saveMasaoXML turns into false.
		return null;
	}
}
