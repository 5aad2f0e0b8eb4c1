package zenlenia.com.spikestats.activities;

import androidx.appcompat.app.AppCompatActivity;

public class PersonalCoachActivity extends AppCompatActivity {
}
