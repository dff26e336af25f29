/*
 * Modeless dialog that shows text read-only so the user can copy it out with the clipboard keys.
 * The caller fills it with setText, shows it, and may call selectAll. Showing does not block, and
 * closing only hides it, so one instance can be reused.
 */
package aloe;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextViewerOut
    extends JDialog
    implements WindowListener, ActionListener
{
    private static final long serialVersionUID = 1L;

    JPanel c_pa1;
    JLabel c_la1;
    TextArea c_ta1;
    JButton c_bu1, c_bu2;

    // コンストラクタ
    public TextViewerOut( Frame frame )
    {
        // False makes the dialog modeless, so the owner frame stays usable while it is open.
        super( frame, false );

        setTitle( "テキスト出力" );
        setSize( 620, 360 );

        //ダイアログの初期表示
        setLocationByPlatform(true);

        c_pa1 = new JPanel();
        c_la1 = new JLabel( "コピーして、保存してください。（コピーキーは、 Ctrl+C ）" );
        c_ta1 = new TextArea();
        // Only the user's editing is blocked; the user can still select the text.
        c_ta1.setEditable( false );
        c_bu1 = new JButton( "コピー" );
        c_bu2 = new JButton( "閉じる" );

        Container c = getContentPane();
        c.setLayout( new BorderLayout() );
        c.add( c_la1, BorderLayout.NORTH );
        c.add( c_ta1, BorderLayout.CENTER );
        c_pa1.add(c_bu1);
        c_pa1.add(c_bu2);
        c.add( c_pa1, BorderLayout.SOUTH );

        addWindowListener(this);
        c_bu1.addActionListener(this);
        c_bu2.addActionListener(this);

    }

    // WindowListener
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosing(WindowEvent e)
    {
        setVisible( false );
    }

    public void actionPerformed( ActionEvent e )
    {
        // The copy button does not touch the clipboard itself; it selects all the text and focuses
        // the area so that Ctrl+C copies everything.
        if ( e.getSource() == c_bu1 )
        {
            c_ta1.selectAll();
            c_ta1.requestFocus();
        }
        else if ( e.getSource() == c_bu2 )
        {
            setVisible( false );
        }

    }


    /**
     * Does the same as the copy button, for callers such as code that has just called setText.
     */
    public void selectAll()
    {
        c_ta1.selectAll();
        c_ta1.requestFocus();
        return;
    }

    /**
     * Replaces the whole contents, discarding any text set earlier.
     */
    public void setText( String st )
    {
        c_ta1.setText( st );
        return;
    }

}
