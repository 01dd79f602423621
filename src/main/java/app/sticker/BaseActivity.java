package app.sticker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launch screen.
 */
public class BaseActivity extends AppCompatActivity {
}
