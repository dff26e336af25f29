/*
 * Modal dialog that collects pasted text and reports whether the user chose to load it. The caller
 * calls initShow, shows the dialog (which blocks until a handler hides it), then reads yes_f and
 * getText. yes_f is true only when the load button closed it, and false after cancel or the
 * window's close box.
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

public class TextViewerIn
    extends JDialog
    implements WindowListener, ActionListener
{
    private static final long serialVersionUID = 1L;

    JPanel c_pa1;
    JLabel c_la1;
    TextArea c_ta1;
    JButton c_bu1, c_bu2, c_bu3;

    /**
     * Result of the latest showing, public so the caller can read it after the blocking setVisible
     * returns.
     */
    public boolean yes_f = false;

    // コンストラクタ
    public TextViewerIn( Frame frame )
    {
        // True makes the dialog modal, so showing it halts the caller until it is hidden again.
        super( frame, true );

        setTitle( "テキスト読み込み" );
        setSize( 620, 360 );

        //ダイアログの初期表示
        setLocationByPlatform(true);

        yes_f = false;

        Container c = getContentPane();
        c.setLayout( new BorderLayout() );

        c_pa1 = new JPanel();
        c_la1 = new JLabel( "テキストを、貼り付けてください。（貼り付けキーは、 Ctrl+V ）" );
        c_ta1 = new TextArea();
        c_ta1.setEditable( true );
        c_bu1 = new JButton( "貼り付け" );
        c_bu2 = new JButton( "読み込み" );
        c_bu3 = new JButton( "キャンセル" );
        c.add( c_la1, BorderLayout.NORTH );
        c.add( c_ta1, BorderLayout.CENTER );
        c_pa1.add(c_bu2);
        c_pa1.add(c_bu3);
        c.add( c_pa1, BorderLayout.SOUTH );

        addWindowListener(this);
        c_bu1.addActionListener(this);
        c_bu2.addActionListener(this);
        c_bu3.addActionListener(this);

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
        // Closing the window counts as a cancel, so a true left from an earlier showing is not
        // reported.
        yes_f = false;
        setVisible( false );
    }

    public void actionPerformed( ActionEvent e )
    {
        if ( e.getSource() == c_bu1 )
        {
            c_ta1.setText( "" );
        }
        else if ( e.getSource() == c_bu2 )
        {
            // Set before hiding, because hiding releases the waiting caller, which then reads the
            // flag.
            yes_f = true;
            setVisible( false );
        }
        else if ( e.getSource() == c_bu3 )
        {
            yes_f = false;
            setVisible( false );
        }

    }


    /**
     * The same dialog keeps its old text between showings, so call this before each showing to
     * empty the area and focus it for pasting.
     */
    public void initShow()
    {
        c_ta1.setText("");
        c_ta1.requestFocus();
        return;
    }

    public String getText()
    {
        // Returns the contents as they stand, an empty string if nothing was pasted.
        return c_ta1.getText();
    }

}
