package unnamed;

import app.DrawUtil;
import app.GameUtil;
import app.MusicPlayer;
import app.TextPager;
import app.TileMap;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {

    private Image imageE;
    private byte byteF;

    private static String[] nameStrings;
    private static byte[] data;

    private String[] introTexts = {

        "Легенда о Брюсе Ли", "",

        "Брюс Ли победил всех соперников",

        "и доказал силу кунг-фу.", "",

        "Спасибо за игру!", "", "Конец"

    };
    private String[] bioTexts = {
        "1959 год.",
        "Брюс Ли покидает Гонконг",
        "и летит в Америку.",
        "Там его ждут новые друзья",
        "и новые противники."
    };
    private Image[] flyImages;
    /**
     * The top-left of each map cell, relative to the map image drawn at (9, 38). Entries 0 to 8
     * are the Hong Kong regions (stages 1 to 9) and 9 to 17 the USA (stages 10 to 18).
     */
    private int[][] regionPositions = {
        { 65,  55}, {120,   0}, { 10, 165}, {175,  55}, {120,  55},   // 0..4
        { 10,  55}, { 10, 110}, { 65, 110}, {175, 110},               // 5..8
        { 65,  55}, {120,   0}, { 65, 110}, { 10, 110}, { 65,   0},   // 9..13
        {120,  55}, {120, 110}, { 65, 165}, { 10, 165}                // 14..17
    };
    private String[] labelNames = {
        "Школа Вин Чун. ", "Улицы Коулуна. ", "Спортзал. ", "Рынок. ", "Порт. ",
        "Склады. ", "Верфь. ", "Трущобы. ", "Крыши. ",
        "Чайнатаун. ", "Ресторан. ", "Школа тхэквондо. ", "Арена. ", "Центр города. ",
        "Перекрёсток. ", "Переулок. ", "Набережная. ", "Окраина. ",
        "Испытание 1. ", "Испытание 2. ", "Испытание 3. "   // 18..20: state 29 in stages 19-21 reads labelNames[stage-1]
    };
    private String[] labelTexts = {
        " новый район: Школа Вин Чун.", " новый район: Улицы Коулуна.", " новый район: Спортзал.",
        " новый район: Рынок.", " новый район: Порт.", " новый район: Склады.",
        " новый район: Верфь.", " новый район: Трущобы.", " новый район: Крыши.",
        " новый район: Чайнатаун.", " новый район: Ресторан.", " новый район: Школа тхэквондо.",
        " новый район: Арена.", " новый район: Центр города.", " новый район: Перекрёсток.",
        " новый район: Переулок.", " новый район: Набережная.", " новый район: Окраина."
    };
    private Image[] mapImages;
    private int[][] hitRects = {
        { 0,  0, 120, 40},  // 0 frame
        { 0, 40, 110, 11},  // 1 key strip "1234567890", 11 px per key
        { 0, 51,  72, 11},  // 2 health frame
        {72, 51,   4, 11},  // 3 health cap
        { 0, 62,  59, 11},  // 4 strength frame
        {72, 62,   4, 11},  // 5 strength cap
        { 0,  0,   1,  1},  // 6 unused
        { 0,  0,   1,  1},  // 7 unused
        { 0,  0,   1,  1},  // 8 unused
        { 0, 73,  10, 10},  // 9 pip full
        {10, 73,  10, 10}   // 10 pip empty
    };
    private String[] itemNames = {
        "Приём 1 изучен. Клавиша 1.", "Приём 2 изучен. Клавиша 3.", "Приём 3 изучен. Клавиша 7.",
        "Приём 4 изучен. Клавиша 1.", "Приём 5 изучен. Клавиша 3.", "Приём 6 изучен. Клавиша 7.",
        "Приём 7 изучен. Клавиша 1.", "Приём 8 изучен. Клавиша 3.", "Приём 9 изучен. Клавиша 7."
    };
    private String[] itemTexts = {
        "Приём 1. Бесплатно.",             "Приём 2. Бесплатно.",             "Приём 3. Цена: 1 очко, 300 денег.",
        "Приём 4. Цена: 1 очко, 300 денег.", "Приём 5. Цена: 1 очко, 500 денег.", "Приём 6. Цена: 2 очка, 800 денег.",
        "Приём 7. Цена: 1 очко, 500 денег.", "Приём 8. Цена: 2 очка, 800 денег.", "Приём 9. Цена: 3 очка, 1200 денег."
    };
    /**
     * The cost of each skill as {skill points, money}, in the same order as itemNames.
     */
    private int[][] itemFrames = {
        {0, 0}, {0, 0}, {1, 300},
        {1, 300}, {1, 500}, {2, 800},
        {1, 500}, {2, 800}, {3, 1200}
    };
    /**
     * Nine skills, indexed style * 3 + slot: 0 means learned and -1 not learned.
     */
    public static byte[] levelData;
    private boolean canAfford;
    private int[][] glyphRects = {
        {0,  0, 80, 16},   // 0 Персонаж
        {0, 16, 80, 16},   // 1 Навыки
        {0, 32, 80, 16},   // 2 Сумка
        {0, 48, 80, 16},   // 3 Справка
        {0, 64, 80, 16},   // 4 Магазин
        {0, 80, 80, 16}    // 5 Меню
    };
    private String[] itemDescriptions = {
        "Характеристики героя: жизнь, сила и ярость.",
        "Изучение приёмов за очки умений и деньги.",
        "Сумка: текущие задания и награды.",
        "Справка об игре."
    };
    private int[][] frameRects = {
        { 0,  0, 90, 10},   // 0 progress bar
        { 0, 10, 32, 40},   // 1 runner frame A
        {32, 10, 32, 40},   // 2 runner frame B
        {64, 10, 30, 30}    // 3 combo mark
    };
    private byte[] comboIndexes = {3,3,3,3};
    private byte[][] buttonRects = { {0,0,20,20}, {0,20,20,20}, {0,40,20,20}, {0,60,20,20} };
    private int[][] altRowRects = {
        {0,  18, 64, 18},  // Продолжить (= menuRects[1])
        {0, 126, 64, 18},  // В меню (row 7)
        {0,  36, 64, 18},  // Звук
        {0,  54, 64, 18},  // Помощь
        {0, 108, 64, 18}   // Выход
    };
    private String[] endingLines = {
        "Гонконг, 1950-е годы.",
        "Юный Брюс Ли растёт на улицах",
        "и часто ввязывается в драки.",
        "Отец отводит его к мастеру.",
        "Мастер Ип Ман учит его Вин Чун.",
        "Сила без разума ничего не стоит.",
        "Так начинается путь Брюса Ли -",
        "путь, который сделает его легендой."
    };
    private String currentRank;
    private String[][] rankings;
    private int blinkCounter;
    private static int focusSlot;
    public static boolean talkReady;
    private String[] choiceTexts = {
        "Вернуться в Гонконг",   // 0 (stage 10)
        "Остаться",              // 1 cancel
        "Отправиться в США",     // 2 (stage 1)
        "Испытание 1",           // 3
        "Испытание 2",           // 4
        "Испытание 3",           // 5
        "Отмена"                 // 6
    };
    private int selectedIndex;
    public static boolean challengeOpen;
    public static boolean challengeDone;
    public static byte[] progressFlags;
    /**
     * Two bag entries: -1 is empty, 0 the running quest and 1 the running challenge.
     */
    private static byte[] bagSlots;
    private String[] hintTexts = {
        "Новое задание: ударьте деревянный манекен четыре раза.",
        "Новое задание: выполните поручение учителя.",
        "Новое задание: пройдите обучение приёмам.",
        "Новое задание: выйдите на улицы города.",
        "Новое задание: наведите порядок на улице.",
        "Новое задание: помогите мастеру в школе.",
        "Новое задание: защитите школу Вин Чун.",
        "Новое задание: победите трёх противников.",
        "Новое задание: разберитесь с бандой.",
        "Новое задание: победите мастеров тхэквондо.",
        "Новое задание: наберите 4000 репутации.",
        "Новое задание: готовьтесь к турниру.",
        "Испытание 1: победите все волны врагов.",
        "Испытание 2: победите десять волн врагов.",
        "Испытание 3: выстойте до конца боя."
    };
    private String[] hintTextsAlt = {
        "Задание выполнено! Награда: 20 денег, 10 репутации.",
        "Задание выполнено! Награда: 800 денег, 20 репутации.",
        "Задание выполнено! Награда: 40 денег, 40 репутации, 1 очко умений.",
        "Задание выполнено! Награда: 40 денег, 20 репутации.",
        "Задание выполнено! Награда: 400 денег, 80 репутации.",
        "Задание выполнено! Награда: 500 денег, 100 репутации.",
        "Задание выполнено! Награда: 100 денег, 50 репутации.",
        "Задание выполнено! Награда: 600 денег, 150 репутации. Вас ждёт Америка.",
        "Задание выполнено! Награда: 800 денег, 150 репутации.",
        "Задание выполнено! Награда: 800 денег, 200 репутации.",
        "Репутация 4000 набрана! Награда: 800 денег.",
        "Задание выполнено!",
        "Испытание 1 пройдено! Награда: 100 денег, 50 репутации.",
        "Испытание 2 пройдено! Награда: 300 денег, 100 репутации.",
        "Испытание 3 пройдено! Награда: 500 денег, 150 репутации."
    };
    private String[] descriptions = {
        "20 денег и 10 очков репутации",
        "800 денег и 20 очков репутации",
        "40 денег, 40 репутации и очко умений",
        "40 денег и 20 очков репутации",
        "400 денег и 80 очков репутации",
        "500 денег и 100 очков репутации",
        "100 денег и 50 очков репутации",
        "600 денег и 150 очков репутации",
        "800 денег и 150 очков репутации",
        "800 денег и 200 очков репутации",
        "800 денег за 4000 очков репутации",
        "Награда будет объявлена позже",
        "100 денег и 50 очков репутации",
        "300 денег и 100 очков репутации",
        "500 денег и 150 очков репутации"
    };
    byte[] gridMarks;
    private String[] sceneNames = {
        "Ударьте деревянный манекен четыре раза.",
        "Выполните поручение учителя.",
        "Пройдите обучение приёмам у учителя.",
        "Выйдите на улицы города.",
        "Наведите порядок на улице.",
        "Помогите мастеру в школе.",
        "Защитите школу Вин Чун.",
        "Победите трёх противников.",
        "Разберитесь с бандой.",
        "Победите мастеров тхэквондо.",
        "Наберите 4000 репутации.",
        "Готовьтесь к турниру.",
        "Испытание 1: победите все волны врагов.",
        "Испытание 2: победите десять волн врагов.",
        "Испытание 3: выстойте до конца боя."
    };
    private int[][] effects;
    private Image effectImage;
    private int activeCol = 1;
    String nameText;
    private RankFetcher rankFetcher;
    private PointsForm pointsForm;
    public MusicPlayer musicPlayer;
    public byte screenState;
    private byte lastStage;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public byte stage;
    public byte level;
    /**
     * Selects which entrance the next room load uses in stages 8 and 18; -1 once it has been used.
     */
    public static byte mode;
    public byte[] bufferBytes;
    private byte byteC;
    private static Image imageStaticA;
    private static boolean flagStaticE;
    private static byte byteStaticA;
    private static Image imageStaticB;
    private static boolean musicOn;
    private byte cursor;
    private int animFrame;
    private static Image[] menuImages;
    private static Image imageStaticC;
    private static Image[] imagesStaticB;
    private static Image fontImage;
    private static Image pointerImage;
    private static Image[] cartoonFrames;
    public static int activeSlot;
    public static int count;
    public static boolean flagStaticH;
    public static int frameCounter;
    public static boolean flagStaticI;
    public static boolean finished;
    public static boolean bonusPending;
    public static byte byteStaticB;
    /**
     * A frame counter shared by the loading screen and drawCartoon, not money; each of them resets
     * it.
     */
    public static int coins;
    public static int countStaticB;
    public static byte byteStaticC;
    public static byte byteStaticD;
    /**
     * The return point for the next room load, in world pixels, or -1 when there is none (see
     * setReturnPoint).
     */
    private static int dialogX;
    private static int dialogY;
    private static int dialogW;
    private static int dialogH;
    public static int countStaticC;
    public static int actionMode;
    /**
     * Sprites below this slot are neither saved nor restored per room.
     */
    public static byte fixedSlotCount;
    public static int health;
    private static int maxHealth;
    private static int currentStrength;
    private static int maxStrength;
    /**
     * The number of filled rage pips, at most maxRage.
     */
    public static int energy;
    /**
     * The rage pip cap: 2 at the start, raised to at most 5 by paying at dialog 85.
     */
    private static int maxRage;
    private static int baseDamage;
    private static int offsetStaticB;
    private static int experience;
    /**
     * Hits needed for each level, indexed by expLevel 0 to 9; the last entry is never passed.
     */
    private static int[] expNeeded;
    private static byte expLevel;
    private static int reputation;
    public static byte eventStep;
    public static int skillPoints;
    private static int money;
    private static int potionCount;
    private static int offsetStaticF;
    private static int bleeding;
    public static boolean dialogOpen;
    public static boolean sceneDone;
    public static byte activeStage;
    public static boolean switchRequested;
    private static byte branchMode;
    public static byte byteStaticI;
    public static boolean confirmDialog;
    public static boolean flagStaticP;
    private static int killCount;
    public static boolean flagStaticQ;
    public static boolean dimScreen;
    public static int defeatCount;
    public static int waveCount;
    public static boolean cameraMoved;
    public static boolean overlayActive;
    public static boolean introShown;
    public static int trainingHits;
    public static int freezeTimer;
    public static boolean eventTriggered;
    private boolean[][] blockMapA;
    private boolean[][] blockMapB;
    private boolean[][] blockMapC;
    private boolean[][] blockMapD;
    private boolean[][] blockMapE;
    private boolean[][] blockMapF;
    public static boolean cutscenePlaying;
    private static Image dialogImage;
    private static int dialogId;
    private static int indexStaticD;
    public static Image shadowImage;
    public static Image[] hudImages;
    public static Image playerImage;
    public static Image player1Image;
    public static Image player2Image;
    public static Image player3Image;
    public static Image player4Image;
    public static Image muzhuangImage;
    public static Image mubanImage;
    public static Image yewenImage;
    public static Image enemy1Image;
    public static Image taiquandaonanImage;
    public static Image lightImage;
    public static Image tableImage;
    public static Image xiaomanImage;
    public static Image bulaierImage;
    public static Image muxiangImage;
    public static Image jianshenImage;
    public static Image shadaiImage;
    public static Image doorImage;
    public static Image linlaobanImage;
    public static Image wanglichaoImage;
    public static Image lindaImage;
    public static Image mucunImage;
    public static Image dianxianganImage;
    public static Image lajitImage;
    public static Image honglvdImage;
    public static Image xiaofangsImage;
    public static Image flowerpotImage;
    public static Image gearImage;
    public static Image puzhengyiImage;
    public static Image heibangAltImage;
    public static Image laolishiImage;
    public static Image blinkImage;
    public static Image usadipiImage;
    public static Image dipiImage;
    public static Image wutingImage;
    public static Image quanjingshounvImage;
    public static Image heibangImage;
    public static Image taiquandaonvImage;
    public static Image usadipiAltImage;
    public static Image jiantouImage;
    public static Image countdownImage;
    public static Image guangxiaoImage;
    public static Image secondPortraitImage;
    public static Image bottomRightImage;
    public static Image xiaolongPortraitImage;
    private int clickCount;
    private int counterL;
    private long durationMillis;
    private static long elapsedMillis;
    private static MIDlet midlet;
    private final byte[] buffer;
    private int counterM;
    private int counterN;
    private int counterO;
    private int counterP;
    private int counterQ;
    private int counterR;
    private int counterS;
    private long bitLength;
    private int bufferLen;
    private byte[] blockBuffer;
    private int[] intsR;

    /**
     * 0 during the startup screen and 1 once the canvas is ready; see incrementReady.
     */
    private static int counterStaticU;

    private static int keyConstA = -380046988;
    private static long keyConstB = -39796443;
    private static int keyConstC = -664336614;
    private static long keyConstD = -1814324598;
    private static int keyConstE = 162494330;
    private static long keyConstF = 2041371898;

    private static int keyConstG = -126577053;
    private static long keyConstH = -126577053;
    private static int keyConstI = 1333439271;
    private static long keyConstJ = -779149751;
    private static int keyConstK = 3172581;
    private static long keyConstL = -1597112596;

    private static int keyConstM = -106482985;
    private static long keyConstN = -531976851;
    private static int keyConstO = 3172254;
    private static long keyConstP = 91076407;
    private static int keyConstQ = 285017570;
    private static long keyConstR = -282501177;

    private static int keyConstS = 1249314696;
    private static long keyConstT = 19526;


    static {
        nameStrings = new String[20];
        data = new byte[3213];
        counterStaticU = 0;
        levelData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        GameCanvas.focusSlot = 0;
        talkReady = false;
        challengeOpen = false;
        challengeDone = false;
        progressFlags = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        bagSlots = new byte[]{-1, -1};
        mode = 4;
        imageStaticA = null;
        flagStaticE = false;
        byteStaticA = 0;
        imageStaticB = null;
        musicOn = false;
        menuImages = null;
        imageStaticC = null;
        imagesStaticB = null;
        fontImage = null;
        pointerImage = null;
        cartoonFrames = null;
        flagStaticH = false;
        frameCounter = 0;
        flagStaticI = false;
        finished = false;
        bonusPending = false;
        byteStaticB = 0;
        coins = 0;
        countStaticB = 0;
        byteStaticC = 0;
        byteStaticD = 0;
        dialogX = -1;
        dialogY = -1;
        dialogW = -1;
        dialogH = -1;
        countStaticC = 0;
        actionMode = 0;
        fixedSlotCount = 5;
        health = 200;
        maxHealth = 200;
        currentStrength = 0;
        maxStrength = 120;
        energy = 2;
        maxRage = 2;
        baseDamage = 80;
        offsetStaticB = 0;
        experience = 0;
        expNeeded = new int[]{550, 600, 650, 700, 750, 800, 850, 900, 950, 1000};
        expLevel = 0;
        reputation = 0;
        eventStep = 0;
        skillPoints = 0;
        money = 0;
        potionCount = 1;
        offsetStaticF = 0;
        bleeding = 0;
        dialogOpen = false;
        sceneDone = false;
        activeStage = -1;
        switchRequested = false;
        branchMode = 1;
        byteStaticI = 0;
        confirmDialog = false;
        flagStaticP = false;
        killCount = 0;
        flagStaticQ = false;
        dimScreen = false;
        cutscenePlaying = false;
        dialogImage = null;
        dialogId = -1;
        indexStaticD = 0;
        shadowImage = null;
        hudImages = null;
        playerImage = null;
        player1Image = null;
        player2Image = null;
        player3Image = null;
        player4Image = null;
        muzhuangImage = null;
        mubanImage = null;
        yewenImage = null;
        enemy1Image = null;
        taiquandaonanImage = null;
        lightImage = null;
        tableImage = null;
        xiaomanImage = null;
        bulaierImage = null;
        muxiangImage = null;
        jianshenImage = null;
        shadaiImage = null;
        doorImage = null;
        linlaobanImage = null;
        wanglichaoImage = null;
        lindaImage = null;
        mucunImage = null;
        dianxianganImage = null;
        lajitImage = null;
        honglvdImage = null;
        xiaofangsImage = null;
        flowerpotImage = null;
        gearImage = null;
        puzhengyiImage = null;
        heibangAltImage = null;
        laolishiImage = null;
        blinkImage = null;
        usadipiImage = null;
        dipiImage = null;
        wutingImage = null;
        quanjingshounvImage = null;
        heibangImage = null;
        taiquandaonvImage = null;
        usadipiAltImage = null;
        jiantouImage = null;
        countdownImage = null;
        guangxiaoImage = null;
        secondPortraitImage = null;
        bottomRightImage = null;
        xiaolongPortraitImage = null;
        Object o = null;
        byte[] bytes = new byte[3213];

        // Load the packed resource table into data
        try {
            // This is a single read into the fixed 3213-byte buffer, and a shorter read leaves the
            // tail zero. If the resource is missing, the exception is swallowed and data stays
            // zero, which decryptData rejects on the format byte.
            InputStream in = "".getClass().getResourceAsStream("/_bb");
            in.read(data);
            in.close();
        } catch (Exception e) {
        }
    }

	private byte[] loadingFrames = {1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2,1,2};
	private byte loadingPhase;
	private int[][] menuRects = {
	    {0,   0, 64, 18},  // Новая игра
	    {0,  18, 64, 18},  // Продолжить
	    {0,  36, 64, 18},  // Звук
	    {0,  54, 64, 18},  // Помощь
	    {0,  72, 64, 18},  // Об игре
	    {0,  90, 64, 18},  // Рейтинг
	    {0, 108, 64, 18}   // Выход
	};
	private String confirmText = "Найдено сохранение. Новая игра удалит его. Начать заново?";
	private String[] dialogTexts = new String[200];
	private int[][] dialogSpeakers = new int[200][1];
	{
		// the story lines are lost: each is a short line in the bottom box; the messages the code
		// builds on are shown in the centred box (speaker -1)
		for (int i = 0; i < dialogTexts.length; i++) {
			dialogTexts[i] = "Хорошо.";
			dialogSpeakers[i][0] = 2;
		}
		dialogTexts[82] = "Вы нашли лечебное зелье.";
		dialogTexts[83] = "Таблеток ярости: ";
		dialogTexts[84] = "Таблеток ярости: ";
		dialogTexts[85] = "Повысить ярость. Цена: ";
		dialogTexts[86] = "Недостаточно денег.";
		dialogTexts[160] = "Все противники повержены. Победа!";
		dialogTexts[161] = "Куда отправимся?";
		dialogTexts[162] = "Летим обратно в Гонконг.";
		dialogTexts[163] = "Летим в Америку.";
		dialogTexts[164] = "Вы получили очко умений!";
		dialogTexts[173] = "Выберите испытание.";
		dialogTexts[174] = "Испытание 1 начинается!";
		dialogTexts[175] = "Испытание 2 начинается!";
		dialogTexts[176] = "Испытание 3 начинается!";
		dialogTexts[186] = "Нажмите 9, чтобы сменить стиль.";
		dialogTexts[188] = "Теперь изучите новый приём.";
		dialogTexts[189] = "Сначала изучите приём в меню Навыки.";
		dialogTexts[196] = "Здравствуй, Брюс.";
		dialogTexts[197] = "Начать испытание 1?";
		dialogTexts[198] = "Начать испытание 2?";
		dialogTexts[199] = "Начать испытание 3?";
		int[] messages = {82, 83, 84, 85, 86, 161, 162, 163, 164, 173, 174, 175, 176, 186, 189, 196, 197, 198, 199};
		for (int i = 0; i < messages.length; i++) {
			dialogSpeakers[messages[i]][0] = -1;
		}
	}
	private String infoText = "Деньги и репутацию дают за победы и задания.\n"
	        + "Очки умений даются за опыт.\n"
	        + "Приёмы изучаются в меню Навыки.\n"
	        + "Текущие задания смотрите в сумке.";
	Actor stageActor;
	SpriteManager spriteManager;
	byte[] stageMarks;
	private static boolean loadingStarted;
	private static byte loadStep;
	private static Image loadingImage;
	public static int playerSlot;
	public static byte curtainState;
	private static Image dialogBoxImage;
	public static Image stageOneImage;
	public static Image stageThreeImage;

	public final void paintScreen(Graphics g) {
		// Draws the current screenState. Several screens load their images on the first paint and
		// draw from the next. The game screen (14) also advances the game: level-ups, quest
		// events, curtains and room exits are decided while painting.
		graphics = g;
		directGraphics = DirectUtils.getDirectGraphics(g);
		DrawUtil.fillScreen(g, 0);
		switch (this.screenState) {
		case 0:
			DrawUtil.fillScreen(g, 0xffffff);
			g.drawImage(backgroundImage, 120, 160, Graphics.HCENTER
					| Graphics.VCENTER);
			break;

		case 1:
			if (backgroundImage == null) {
				backgroundImage = DrawUtil.loadImage("/king86.png");
			} else if (DrawUtil.playFrameAnimation(g, backgroundImage)) {
				this.screenState = 3;
				if (backgroundImage != null)
					backgroundImage = null;
			}
			break;

		case 3:
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430 \u043c\u043e\u0436\u0435\u0442 \u0437\u0430\u043c\u0435\u0434\u043b\u044f\u0442\u044c \u0438\u0433\u0440\u0443",
					-1,
					160 - GameUtil.getFontHeight() - 40,
					0xffe45f,
					0x000000,
					20);
			TextPager.drawOutlinedText(
					g,
					"\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?",
					-1,
					160 - GameUtil.getFontHeight() - 20,
					0xffe45f,
					0x000000,
					20);
			TextPager.drawTwoLabels(
					g,
					"\u0414\u0430",
					"\u041d\u0435\u0442",
					2,
					240 - 2,
					320 - 2,
					36,
					40);
			break;

		case 4:
			try {
				// Each frame brings the player in line with musicOn.
				if (musicOn) {
					if (this.musicPlayer.player != null
							&& this.musicPlayer.player.getState() != Player.STARTED) {
						this.musicPlayer.resume();
					}
				} else if (this.musicPlayer.player != null
						&& this.musicPlayer.player.getState() == Player.STARTED) {
					this.musicPlayer.release();
				}
			} catch (Exception e) {
				System.out.println("\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u043e \u043c\u0443\u0437\u044b\u043a\u0430\u043b\u044c\u043d\u043e\u043c \u043c\u0435\u043d\u044e"
						+ e);
			}
			if (menuImages == null) {
				menuImages = new Image[3];
				for (int i = 0; i < menuImages.length; i++)
					menuImages[i] = DrawUtil.loadImage(new StringBuffer("/menu/menu")
							.append(i)
							.append(".png")
							.toString());
			} else {
				g.drawImage(menuImages[0], 0, 0, 0);
				// The arrows wobble through offsets 0 to 2.
				if (animFrame++ > 1)
					animFrame = 0;
				DrawUtil.drawImageInRect(
						g,
						menuImages[1],
						(240>>1) - 46 - animFrame,
						320 - 40,
						12, 17,
						0, 0);
				DrawUtil.drawImageInRect(
						g,
						menuImages[1],
						(240>>1) + 34 + animFrame,
						320 - 40,
						12, 17,
						12, 0);

				for (int i = 0; i < menuRects.length; i++) {
					if (menuCursor == i)
						DrawUtil.drawImageInRect(
								g,
								menuImages[2],
								120 - menuRects[i][2] / 2,
								320 - 37,
								menuRects[i][2], menuRects[i][3],
								menuRects[i][0], menuRects[i][1]);
				}
			}
			break;

		case 5:
			drawFrame(g, 0, 0);
			TextPager.drawOutlinedText(
					graphics,
					"\u0417\u0432\u0443\u043a",
					-1,
					25 - 12,
					0xedffa4,
					0x611700,
					20);
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u043a\u043b",
					-1,
					140,
					-1,
					0xff0000,
					20+16);
			TextPager.drawOutlinedText(
					g,
					"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u044b\u043a\u043b",
					-1,
					180,
					-1,
					0xff0000,
					20+16);
			if (this.menuCursor == 0)
				TextPager.drawOutlinedText(
						g,
						"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u043a\u043b",
						-1,
						140,
						-1,
						0xffff00,
						20+16);
			else
				TextPager.drawOutlinedText(
						g,
						"\u041c\u0443\u0437\u044b\u043a\u0430: \u0412\u044b\u043a\u043b",
						-1,
						180,
						-1,
						0xffff00,
						20+16);
			break;

		case 6:
			drawHelp(g);
			break;

		case 7:
			drawFrame(g, 0, 0);
			String[] ABT = {
					"\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u044b:",
					"\u041b\u0435\u0433\u0435\u043d\u0434\u0430 \u043e \u0411\u0440\u044e\u0441\u0435 \u041b\u0438",
					"\u041f\u0435\u0440\u0435\u0432\u0451\u043b Max...",
					"\u0412\u0441\u0451 \u043e \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0430\u0445 \u0438 \u043d\u0435 \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430",
					"forum.example",
					"\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a Acme",
					"\u041a\u043e\u043d\u0442\u0430\u043a\u0442\u043d\u043e\u0435 \u043b\u0438\u0446\u043e: \u041b\u0438 \u041c\u0438\u043d",
					"\u0422\u0435\u043b\u0435\u0444\u043e\u043d: 5550100000",
					"email: ",
					"info@studio.example"
			};
			TextPager.drawListPage(
					graphics,
					ABT,
					120,
					50,
					null,
					null);
			TextPager.drawOutlinedText(
					graphics,
					"\u041e\u0431 \u0438\u0433\u0440\u0435",
					-1,
					25 - 12,
					0xedffa4,
					0x611700,
					20);
			break;

		case 9:
			g.setColor(0xffff);
			g.drawString("\u0418\u0433\u0440\u0430 \u043f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0430", 120, 160,
					Graphics.HCENTER | Graphics.TOP);
			g.drawString("\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f", 240, 320,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;

		case 10:
			drawGameMenu(g);
			break;

		case 11:
			drawCartoon(g);
			break;

		case 12:
			if (TextPager.scrollCredits(g, introTexts, 30, true)) {
				this.stage = 10;
				this.screenState = 4;
				this.animFrame = 0;
			}
			break;

		case 13:
			// loading animation; the stage resources are loaded one step per frame below
			if (loadingImage == null) {
				loadingImage = DrawUtil.loadImage("/loading.png");
			}
			if (loadingImage != null) {
				// Phase 0 uncovers the 90-px bar at 5 px per frame, over 18 frames.
				if (this.loadingPhase == 0) {
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							87,
							240 - 25,
							this.frameRects[0][0],
							this.frameRects[0][1],
							this.frameRects[0][2],
							this.frameRects[0][3],
							36);
					g.fillRect(87 + this.animFrame * 5,
							240 - 25 - this.frameRects[0][3],
							this.frameRects[0][2] - this.animFrame * 5,
							this.frameRects[0][3]);
					this.animFrame++;
					if (this.animFrame > 17) {
						this.animFrame = 0;
						this.loadingPhase = 1;
					}
				} else if (this.loadingPhase == 1) {
					// From frame 13 the bar is no longer drawn, and the combo mark steps 35 px per
					// frame up to its fourth position (coins 0 to 3). coins is shared with
					// drawCartoon, and both places reset it.
					if (this.animFrame >= 13) {
						if (coins >= 0
								&& coins < this.comboIndexes.length - 1)
							coins++;
					} else
						DrawUtil.drawImageBottomAligned(
								g,
								loadingImage,
								87,
								240 - 25,
								this.frameRects[0][0],
								this.frameRects[0][1],
								this.frameRects[0][2],
								this.frameRects[0][3],
								36);
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							0 + (this.animFrame << 1),
							240,
							this.frameRects[this.loadingFrames[this.animFrame]][0],
							this.frameRects[this.loadingFrames[this.animFrame]][1],
							this.frameRects[this.loadingFrames[this.animFrame]][2],
							this.frameRects[this.loadingFrames[this.animFrame]][3],
							36);
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							87 + coins * 35,
							240 - 25,
							this.frameRects[this.comboIndexes[coins]][0],
							this.frameRects[this.comboIndexes[coins]][1],
							this.frameRects[this.comboIndexes[coins]][2],
							this.frameRects[this.comboIndexes[coins]][3],
							36);
					// The runner crosses at 2 px per frame through the 20 entries of
					// loadingFrames, alternating frames 1 and 2. After the last entry, phase 2
					// holds it still.
					if (this.animFrame >= 0
							&& this.animFrame < this.loadingFrames.length - 1)
						this.animFrame++;
					else {
						this.animFrame = 0;
						coins = 0;
						this.loadingPhase = 2;
					}
				} else if (this.loadingPhase == 2) {
					DrawUtil.drawImageBottomAligned(
							g,
							loadingImage,
							0 + (this.loadingFrames.length - 1 << 1),
							240,
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][0],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][1],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][2],
							this.frameRects[this.loadingFrames[this.loadingFrames.length - 1]][3],
							36);
				}
			}
			g.setColor(0xff0000);
			// On the first frame of a load, the previous stage's images are dropped and the camera
			// and player slots are reset before anything new is loaded.
			if (!loadingStarted) {
				progressFlags[6] = -1;
				activeSlot = 0;
				playerSlot = 0;
				SpriteManager.cx = 0;
				SpriteManager.cy = 0;
				TileMap.releaseImages();
				Actor.releaseImages();
				if (pointerImage != null) {
					pointerImage = null;
				}
				loadingStarted = true;
				loadStep = 0;
				System.gc();
			}
			// Step 0 loads the tile sheets and the map for the current stage and level:
			if (loadStep == 0) {
				switch (this.stage) {
				case 1:
					TileMap.loadSheets("/level"
							+ this.stage
							+ "_1_map.png",
							"/level"
									+ this.stage
									+ "_0_map.png");
					TileMap.loadMap("/level_"
							+ this.stage
							+ ".DAT");
					// bufferBytes[0] holds the Hong Kong hub's story step. activeStage == -1 means
					// no quest is running.
					if (this.bufferBytes[0] == 2 && activeStage == -1)
						GameCanvas.setNextScreen(37);
					else if (this.bufferBytes[0] == 3
							&& activeStage == -1) {
						GameCanvas.setNextScreen(56);
					}
					break;
				case 2:
					TileMap.loadSheets("/map2/level"
							+ this.stage
							+ "_1_map.png",
							"/map2/level"
									+ this.stage
									+ "_0_map.png");
					if (this.level == 1) {
						if (progressFlags[2] == -1)
							GameCanvas.setNextScreen(177);
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_1.DAT");
					} else if (this.level == 2) {
						progressFlags[3] = 0;
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_2.DAT");
					} else if (this.level == 3) {
						progressFlags[4] = 0;
						TileMap.loadMap("/map2/level_"
								+ this.stage
								+ "_3.DAT");
					}
					break;
				case 3:
				case 12:
					TileMap.loadSheets("/map3/level3_1_map.png",
							"/map3/level3_0_map.png");
					TileMap.loadMap("/map3/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 4:
					TileMap.loadSheets("/map5/level"
							+ (this.stage + 1)
							+ "_2_map.png",
							"/map5/level"
									+ (this.stage + 1)
									+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_1.DAT");
					break;
				case 5:
					if (this.level == 1) {
						if (progressFlags[1] == -1)
							GameCanvas.setNextScreen(15);
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_1_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_1.DAT");
					} else if (this.level == 2) {
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_2_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_2.DAT");
					} else if (this.level == 3) {
						TileMap.loadSheets("/map5/level"
								+ this.stage
								+ "_2_map.png",
								"/map5/level"
										+ this.stage
										+ "_0_map.png");
						TileMap.loadMap("/map5/level_"
								+ this.stage
								+ "_3.DAT");
					}
					break;
				case 6:
					TileMap.loadSheets("/map5/level"
							+ (this.stage - 1)
							+ "_2_map.png",
							"/map5/level"
									+ (this.stage - 1)
									+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 7:
					if (this.level == 2)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 2)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 2)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 2)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 2)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 8:
					if (this.level == 1)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 3)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 3)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 3)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 3)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 9:
					if (this.level == 1 || this.level == 4)
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 4)
								+ "_1_map.png",
								"/map5/level"
										+ (this.stage - 4)
										+ "_0_map.png");
					else
						TileMap.loadSheets("/map5/level"
								+ (this.stage - 4)
								+ "_2_map.png",
								"/map5/level"
										+ (this.stage - 4)
										+ "_0_map.png");
					TileMap.loadMap("/map5/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 10:
					TileMap.loadSheets("/map3/level"
							+ (this.stage - 7)
							+ "_1_map.png",
							"/map3/level"
									+ (this.stage - 7)
									+ "_0_map.png");
					TileMap.loadMap("/map3/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 11:
				case 21:
					TileMap.loadSheets("/map11/level11_1_map.png",
							"/map11/level11_0_map.png");
					TileMap.loadMap("/map11/level_11_"
							+ this.level
							+ ".DAT");
					break;
				case 13:
					TileMap.loadSheets("/map13/level"
							+ this.stage
							+ "_1_map.png",
							"/map13/level"
									+ this.stage
									+ "_0_map.png");
					TileMap.loadMap("/map13/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					TileMap.loadSheets("/map14/level14_1_map.png",
							"/map14/level14_0_map.png");
					TileMap.loadMap("/map14/level_"
							+ this.stage
							+ "_"
							+ this.level
							+ ".DAT");
					break;
				case 19:
					TileMap.loadSheets("/map2/level2_1_map.png",
							"/map2/level2_0_map.png");
					TileMap.loadMap("/map2/level_2_1.DAT");
					break;
				case 20:
					TileMap.loadSheets("/map3/level3_1_map.png",
							"/map3/level3_0_map.png");
					TileMap.loadMap("/map3/level_12_2.DAT");
					break;
				default:
					break;
				}
				SpriteManager.resetCameraBounds();
				// Each step ends the frame, so the loading animation keeps moving between the
				// heavy loads.
				loadStep++;
			} else if (loadStep == 1) {
				this.stageActor.loadStageImages();
				this.stageActor.loadSpriteTable();
				this.stageActor.loadStageScript();
				loadStep++;
			} else if (loadStep == 2) {
				this.spriteManager.loadBuffer(Actor.scriptData,
						Actor.scriptData.length);
				SpriteManager.resetFrame(false);
				SpriteManager.resetSlots();
				SpriteManager.renderFrame();
				loadStep++;
			} else if (loadStep == 3) {
				if (pointerImage == null) {
					pointerImage = DrawUtil.loadImage("/jiantou.png");
				}
				loadStep++;
			} else if (loadStep == 4) {
				Actor sprite = SpriteManager.sprites[playerSlot];
				// The player starts each load in the pose of the current fighting style.
				switch (actionMode) {
				case 0:
					sprite.setAction(0, 1);
					break;
				case 1:
					sprite.setAction(17, 1);
					break;
				case 2:
					sprite.setAction(18, 1);
					break;
				default:
					break;
				}
				switch (this.stage) {
				case 1:
					if (this.stageMarks[0] == 0)
						this.stageMarks[0] = 1;
					if (this.bufferBytes[0] == 0)
						this.bufferBytes[0] = 1;
					break;
				case 2:
					if (this.level == 1) {
						if (this.bufferBytes[1] != 1)
							SpriteManager.setCameraBounds(0, 300);
					} else if (this.level == 2)
						SpriteManager.setCameraBounds(240, 480);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 3:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 2
							|| this.level == 3
							|| this.level == 4)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 5:
					if (this.level == 3)
						SpriteManager.setCameraBounds(0, 240);
					break;
				case 6:
					if (this.level == 1) {
						break;
					}
					if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(240,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 7:
					if (this.level == 2)
						SpriteManager.setCameraBounds(240,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 8:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 320);
					else if (this.level == 3) {
						if (mode == 2) {
							SpriteManager.setCameraBounds(0, 480);
							// Positions are fixed point with 8 fraction bits: 83200 is 325 px and
							// 55040 is 215 px. mode records which door of the previous room was
							// used.
							sprite.xPos = 83200;
							sprite.yPos = 55040;
						} else if (mode == 4) {
							SpriteManager.setCameraBounds(480,
									TileMap.mapWidth * TileMap.tileWidth);
							// 166400 is 650 px, the spawn for the other entrance.
							sprite.xPos = 166400;
							sprite.yPos = 55040;
						}
					} else if (this.level == 4)
						SpriteManager.setCameraBounds(0, 240);
					break;
				case 9:
					if (this.level == 3)
						SpriteManager.setCameraBounds(0, 320);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 10:
					// bufferBytes[9] holds the USA hub's story step. The first visit sets it to 1
					// and plays dialog 87.
					if (this.bufferBytes[9] == 0) {
						this.bufferBytes[9] = 1;
						GameCanvas.setNextScreen(87);
					} else if (this.bufferBytes[9] == 2
							&& activeStage == -1)
						GameCanvas.setNextScreen(113);
					else if (this.bufferBytes[9] == 3
							&& activeStage == -1) {
						GameCanvas.setNextScreen(138);
						sprite.setFacing(true);
					}
					break;
				case 11:
					if (this.bufferBytes[10] == 0)
						this.bufferBytes[10] = 1;
				case 21:
					if (this.level == 2 || this.level == 3
							|| this.level == 4)
						SpriteManager.setCameraBounds(0, 320);
					break;
				case 12:
					if (this.level == 1) {
						// Dialog 122 plays on the first visit only, and progressFlags[11]
						// remembers that it has played.
						if (progressFlags[11] == -1) {
							GameCanvas.setNextScreen(122);
							progressFlags[11] = 0;
						}
						SpriteManager.setCameraBounds(0, 320);
					}
					break;
				case 13:
					if (this.bufferBytes[12] == 1)
						GameCanvas.setNextScreen(148);
					else if (this.bufferBytes[12] == 2)
						GameCanvas.setNextScreen(153);
					else if (this.bufferBytes[12] == 3)
						GameCanvas.setNextScreen(156);
					break;
				case 14:
					if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(720,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 15:
					if (this.level == 1)
						SpriteManager.setCameraBounds(0, 400);
					else if (this.level == 2)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(400,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 4)
						SpriteManager.setCameraBounds(640,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 16:
					if (this.level == 1 || this.level == 2)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 3)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 5)
						SpriteManager.setCameraBounds(400,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 17:
					if (this.level == 1 || this.level == 5)
						SpriteManager.setCameraBounds(320,
								TileMap.mapWidth * TileMap.tileWidth);
					else if (this.level == 2)
						SpriteManager.setCameraBounds(640,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				case 18:
					if (this.level == 2) {
						if (mode == 1)
							SpriteManager.setCameraBounds(0, 320);
						else if (mode == 2) {
							SpriteManager.setCameraBounds(320,
									TileMap.mapWidth * TileMap.tileWidth);
							// 167680 is 655 px and 57088 is 223 px. mode is spent here and set to
							// -1, so a later reload uses the default spawn.
							sprite.xPos = 167680;
							sprite.yPos = 57088;
						}
						mode = -1;
					} else if (this.level == 4) {
						if (mode == 1)
							SpriteManager.setCameraBounds(0, 240);
						else if (mode == 2) {
							SpriteManager.setCameraBounds(720,
									TileMap.mapWidth * TileMap.tileWidth);
							// 219136 is 856 px and 56832 is 222 px.
							sprite.xPos = 219136;
							sprite.yPos = 56832;
						}
						mode = -1;
					} else if (this.level == 3)
						SpriteManager.setCameraBounds(0, 240);
					else if (this.level == 6)
						SpriteManager.setCameraBounds(480,
								TileMap.mapWidth * TileMap.tileWidth);
					break;
				default:
					break;
				}
				// Challenge stages 19 to 21 share maps with story stages, so they start without
				// any saved room state.
				if (this.stage != 19 && this.stage != 20
						&& this.stage != 21)
					this.restoreCellFlags();
				// A return point replaces the default spawn, turning the stored pixels into fixed
				// point with 8 fraction bits. The camera limits use tileWidth for the height as
				// well, so tiles are taken as square; 240 × 320 is the screen size.
				if (dialogX != -1 && dialogY != -1) {
					SpriteManager.sprites[0].xPos = dialogX
							<< 8;
					SpriteManager.sprites[0].yPos = dialogY
							<< 8;
					SpriteManager.cx = dialogW;
					SpriteManager.cy = dialogH;
					SpriteManager.minCameraX = 0;
					SpriteManager.maxCameraX = TileMap.mapWidth
							* TileMap.tileWidth - 240;
					SpriteManager.minCameraY = 0;
					SpriteManager.maxCameraY = TileMap.mapHeight
							* TileMap.tileWidth - 320;
					dialogX = -1;
					dialogY = -1;
					dialogW = -1;
					dialogH = -1;
				}
				SpriteManager.moveCamera(true,
						SpriteManager.sprites[playerSlot]);
				loadStep++;
			} else if (loadStep == 5) {
				if (this.effectImage == null) {
					this.effectImage = DrawUtil.loadImage("/tools.png");
				}
				TileMap.loadLayerImages(this.stage, this.level);
				this.clearEffects();
				loadStep++;
			} else if (loadStep == 6) {
				this.playSceneMusic();
				loadStep++;
			} else if (this.loadingPhase == 2 && loadStep == 7) {
				loadStep = 0;
				this.loadingPhase = 0;
				loadingImage = null;
				loadingStarted = false;
				this.screenState = 14;
			}
			break;

		case 14:
			// Sprites freeze while the curtain is closing and while the game-over screen is up.
			if ((curtainState == 0 || curtainState == 2)
					&& !bonusPending) {
				this.spriteManager.updateSprites();
			}
			if (this.stage == 13 && overlayActive) {
				SpriteManager.sprites[SpriteManager.sprites.length - 1].flags[2] = true;
				SpriteManager.sprites[SpriteManager.sprites.length - 1].flags[3] = true;
			}
			if (musicOn) {
				if (this.musicPlayer.player != null
						&& this.musicPlayer.player.getState() != Player.STARTED)
					this.musicPlayer.resume();
			} else if (this.musicPlayer.player != null
					&& this.musicPlayer.player.getState() == Player.STARTED)
				this.musicPlayer.release();
			TileMap.drawMap(SpriteManager.cx, SpriteManager.cy, g);
			TileMap.drawLayerImages(g, this.stage, this.level,
					SpriteManager.cx, SpriteManager.cy);
			this.drawExitPointers(g);

			if (dimScreen)
				DrawUtil.fillScreen(g, 0);
			// Levels stop at the last expNeeded entry (index 9). Each level-up resets experience
			// to 0 and grants a skill point, one level per frame, so any surplus is dropped. For
			// example, 550 hits from level 0 reach level 1, which then needs 600.
			if (experience >= expNeeded[expLevel]
					&& expLevel < expNeeded.length - 1) {
				expLevel++;
				experience = 0;
				skillPoints++;
				GameCanvas.setNextScreen(164);
			}
			this.drawEffects(g);
			if (talkReady) {
				// The marker sits above the speaker, 9 px left of the sprite's centre line, and is
				// clipped to one 17-px frame of blinkImage.
				int x = (SpriteManager.sprites[focusSlot].xPos >> 8)
						- SpriteManager.cx - 9;
				int y = (SpriteManager.sprites[focusSlot].yPos >> 8)
						- SpriteManager.cy - 18
						+ SpriteManager.sprites[focusSlot].hitBox[1];
				graphics.setClip(x, y - 2, 17, 16);
				// blinking marker: the two frames sit side by side in one image
				if (this.blinkCounter % 6 < 3) {
					graphics.drawImage(blinkImage, x, y - 2,
							Graphics.TOP | Graphics.LEFT);
				} else {
					// Shifting the image 17 px left brings its second frame into the clip. Each
					// frame shows for 3 paints.
					graphics.drawImage(blinkImage, x - 17, y - 2,
							Graphics.TOP | Graphics.LEFT);
				}
				this.blinkCounter++;
			}
			if (curtainState == 0 || curtainState == 2)
				SpriteManager.drawSprites();
			this.drawHud(g);
			if (dialogOpen)
				drawHint(this.hintTexts[activeStage], 240, 120, 100, 0);
			if (challengeOpen) {
				drawHint(this.hintTexts[this.selectedIndex], 240, 120, 100, 0);
			}
			if (sceneDone) {
				drawHint(this.hintTextsAlt[activeStage], 240, 120, 100, 0);
			}
			if (challengeDone) {
				drawHint(this.hintTextsAlt[this.selectedIndex], 240, 120, 100, 0);
			}

			// Quest 10 asks for 4000 reputation. It completes once here, and eventStep 1 stops it
			// from repeating.
			if (eventStep == 0 && reputation >= 4000 && activeStage == 10) {
				sceneDone = true;
				eventStep = 1;
			}
			// This is the fighter change in the final stage. curtainState 1 closes the curtain and
			// swaps the fighters while they are hidden, 2 opens it again, and 0 is idle.
			if (curtainState == 1) {
				DrawUtil.closeCurtain(0, g);
				if (branchMode == 1) {
					if (DrawUtil.closeCurtain(0, g)) {
						SpriteManager.sprites[activeSlot]
								.onStageChange();
						// 62720 is 245 px down and 48896 is 191 px across.
						SpriteManager.sprites[activeSlot].yPos = 62720;
						SpriteManager.sprites[activeSlot].xPos = 48896;
						SpriteManager.sprites[activeSlot]
								.setFacing(false);
						SpriteManager.sprites[6].phase = 0;
						SpriteManager.sprites[6].flags[2] = false;
						SpriteManager.sprites[6].flags[3] = false;
						// bufferBytes[12] is the final stage's round (1 to 3). The image no longer
						// needed for the new fighter is released.
						if (this.bufferBytes[12] == 1) {
							if (stageOneImage != null)
								stageOneImage = null;
						} else if (this.bufferBytes[12] == 2) {
							if (gearImage != null)
								gearImage = null;
						} else if (this.bufferBytes[12] == 3) {
							if (stageThreeImage != null)
								stageThreeImage = null;
							// The + binds before the <<, so this is (cx + 240) << 8, just past the
							// right edge of the screen.
							SpriteManager.sprites[7].xPos = SpriteManager.cx
									+ 240 << 8;
							SpriteManager.sprites[activeSlot].switchToStage(
															0, 13);
						}
						SpriteManager.sprites[7].phase = 2;
						SpriteManager.sprites[7].flags[2] = true;
						SpriteManager.sprites[7].flags[3] = true;
						curtainState = 2;
					}
				} else if (branchMode == 2 && DrawUtil.closeCurtain(0, g)) {
					SpriteManager.sprites[activeSlot]
							.onStageChange();
					SpriteManager.sprites[activeSlot].yPos = 62720;
					SpriteManager.sprites[activeSlot].xPos = 48896;
					SpriteManager.sprites[activeSlot]
							.setFacing(false);
					SpriteManager.sprites[7].phase = 0;
					SpriteManager.sprites[7].flags[2] = false;
					SpriteManager.sprites[7].flags[3] = false;
					if (doorImage != null)
						doorImage = null;
					SpriteManager.sprites[8].phase = 2;
					SpriteManager.sprites[8].flags[2] = true;
					SpriteManager.sprites[8].flags[3] = true;
					curtainState = 2;
				}
			} else if (curtainState == 2) {
				if (branchMode == 1) {
					if (DrawUtil.openCurtain(0, g)) {
						branchMode = 2;
						if (this.bufferBytes[12] == 1)
							GameCanvas.setNextScreen(150);
						else if (this.bufferBytes[12] == 2)
							GameCanvas.setNextScreen(154);
						else if (this.bufferBytes[12] == 3) {
							this.musicPlayer.switchTrack("/music/win",
									true, 1);
							GameCanvas.setNextScreen(157);
						}
						curtainState = 0;
					}
				} else if (branchMode == 2 && DrawUtil.openCurtain(0, g)) {
					branchMode = 3;
					GameCanvas.setNextScreen(151);
					curtainState = 0;
				}
			}
			// Room exits are only checked once no enemy is visible, except in the stage 1 hub.
			if (this.stage == 1
					|| !SpriteManager.hasVisibleSprite())
				this.updateStage();
			if (cutscenePlaying) {
				// Speakers 0 and above use the bottom box with a portrait; -1 marks the centred
				// message box.
				if (this.dialogSpeakers[dialogId][0] >= 0) {
					graphics.setClip(0, 0, 240, 320);
					// speaker portrait
					switch (this.dialogSpeakers[dialogId][0]) {
					case 0:
					case 3:
					case 8:
						graphics.drawImage(bottomRightImage, 240, 280,
								Graphics.BOTTOM | Graphics.RIGHT);
						break;
					case 1:
						graphics.drawImage(xiaolongPortraitImage, 0, 280,
								Graphics.BOTTOM | Graphics.LEFT);
						break;
					case 10:
						graphics.drawImage(secondPortraitImage, 240, 280,
								Graphics.BOTTOM | Graphics.RIGHT);
						break;
					default:
						break;
					}
					if (dialogBoxImage == null) {
						dialogBoxImage = DrawUtil.loadImage("/dalog.png");
					} else {
						DrawUtil.drawImageAt(graphics, dialogBoxImage, 0, 270);
					}
					TextPager.drawTextBox(graphics, this.dialogTexts[dialogId],
							8, 275, 224, GameUtil.getFontHeight() << 1,
							false, 0xffffff);
				} else {
					DrawUtil.fillBeveledBox(
							graphics,
							0,
							100,
							240,
							120,
							0,
							0xc89830,
							0x8c8000,
							0);
					if (dialogId == 84) {
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogId]
										+ pillCount
										+ "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u044f\u0440\u043e\u0441\u0442\u044c?",
								8, 110, 224, 100, false, 0xffffff);
						if (!TextPager.isPageDone())
							break;
						TextPager.drawTwoLabels(graphics, "\u0414\u0430",
								"\u041d\u0435\u0442", 10, 230, 210, 36, 40);
					} else if (dialogId == 85) {
						// This is the price of the next rage step. It shows 0 once maxRage is past
						// 4, where buying does nothing.
						int price = 0;
						switch (maxRage) {
						case 2:
							price = 1000;
							break;
						case 3:
							price = 1500;
							break;
						case 4:
							price = 3000;
							break;
						default:
							break;
						}
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogId] + price,
								8, 110, 224, 100, false, 0xffffff);
						if (TextPager.isPageDone())
							TextPager.drawTwoLabels(graphics, "\u0414\u0430",
									"\u041d\u0435\u0442", 10, 230, 210, 36, 40);
					} else if (dialogId == 83) {
						TextPager.drawTextBox(graphics,
								this.dialogTexts[dialogId]
										+ pillCount
										+ "\u043d\u0443\u0436\u043d\u043e 10 \u0442\u0430\u0431\u043b\u0435\u0442\u043e\u043a, \u0447\u0442\u043e\u0431\u044b \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u044f\u0440\u043e\u0441\u0442\u044c.",
								8, 110, 224, 100, false, 0xffffff);
					} else if (dialogId != 197 && dialogId != 198
							&& dialogId != 199) {
						TextPager.drawTextBox(graphics, this.dialogTexts[dialogId],
								8, 110, 224, 100, false, 0xffffff);
					} else {
						TextPager.drawOutlinedText(graphics,
								this.dialogTexts[dialogId], -1, 110,
								0xedffa4, 0x611700, 20);
						TextPager.drawTwoLabels(graphics, "\u041e\u041a",
								"\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f",
								8, 232, 215, 36, 40);
					}
				}
			} else if (confirmDialog) {
				DrawUtil.fillBeveledBox(
						graphics,
						0,
						100,
						240,
						120,
						0,
						0xc89830,
						0x8c8000,
						0);
				switch (SpriteManager.sprites[focusSlot].kind) {
				case 8:
					break;
				case 19:
					if (this.stage == 1) {
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[2],
								-1,
								100 + 10,
								0xffffff,
								-1,
								20);
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[1],
								-1,
								100 + 20 + 10,
								0xffffff,
								-1,
								20);
						if (this.menuCursor == 0)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[2],
									-1,
									100 + 10,
									0xff0000,
									-1,
									20);
						else if (this.menuCursor == 1)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[1],
									-1,
									100 + 20 + 10,
									0xff0000,
									-1,
									20);
					} else if (this.stage == 10) {
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[0],
								-1,
								100 + 10,
								0xffffff,
								-1,
								20);
						TextPager.drawOutlinedText(
								graphics,
								this.choiceTexts[1],
								-1,
								100 + 20 + 10,
								0xffffff,
								-1,
								20);
						if (this.menuCursor == 0)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[0],
									-1,
									100 + 10,
									0xff0000,
									-1,
									20);
						else if (this.menuCursor == 1)
							TextPager.drawOutlinedText(
									graphics,
									this.choiceTexts[1],
									-1,
									100 + 20 + 10,
									0xff0000,
									-1,
									20);
					}
					break;
				case 20:
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[3],
							-1,
							100 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[4],
							-1,
							100 + 20 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[5],
							-1,
							100 + 40 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[6],
							-1,
							100 + 60 + 10,
							0xffffff,
							-1,
							20);
					TextPager.drawOutlinedText(
							graphics,
							this.choiceTexts[this.menuCursor + 3],
							-1,
							100 + this.menuCursor * 20 + 10,
							0xff0000,
							-1,
							20);
					break;
				default:
					break;
				}
			} else {
				if (bleeding == 0) {
					bleeding++;
					if (bleeding > 100)
						bleeding = -1;
				}
				if (bonusPending) {
					if (TextPager.drawBlackBars(g)) {
						TextPager.drawOutlinedText(
								g,
								"\u0418\u0433\u0440\u0430 \u043e\u043a\u043e\u043d\u0447\u0435\u043d\u0430",
								-1,
								160,
								0x611700,
								0xedffa4,
								0);
						TextPager.drawOutlinedText(
								g,
								"\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0438\u0433\u0440\u0443",
								0,
								320,
								0x611700,
								0xedffa4,
								Graphics.BOTTOM | Graphics.LEFT);
						TextPager.drawOutlinedText(
								g,
								"\u041f\u043e\u043a\u0438\u043d\u0443\u0442\u044c \u0438\u0433\u0440\u0443",
								240,
								320,
								0x611700,
								0xedffa4,
								Graphics.BOTTOM | Graphics.RIGHT);
					}
				}
			}
			break;

		case 17:
			break;

		case 20:
			g.setColor(0xffffff);
			TextPager.drawPagedText(g, this.confirmText, 0xffffff, 0, 0, 240, 320);
			TextPager.drawTwoLabels(
					g,
					"\u0414\u0430",
					"\u041d\u0435\u0442",
					2,
					238,
					315,
					36,
					40);
			break;

		case 21:
			drawRankingScreen(g);
			break;

		case 22:
			drawCharacterMenu(g);
			break;

		case 23:
			drawCharacterScreen(g);
			break;

		case 24:
			drawSkillInfo(g);
			break;

		case 25:
			drawBagScreen(g);
			break;

		case 26:
			drawFrame(g, 1, 0);
			TextPager.drawPagedText(graphics, this.infoText, 0xffebcc, 20, 48, 200, 200);
			TextPager.showAllLines();
			DrawUtil.drawImageInRect(
					g,
					fontImage,
					120 - this.glyphRects[3][2] / 2,
					13,
					this.glyphRects[3][2], this.glyphRects[3][3],
					this.glyphRects[3][0], this.glyphRects[3][1]);
			break;

		case 27:
			drawMapScreen(g);
			break;

		case 28:
			drawFlyIntro(g);
			break;

		case 29:
			drawMapScreen(g);
			break;

		case 30:
			drawCharacterScreen(g);
			break;

		case 31:
			drawShopMenu(g);
			break;

		default:
			break;
		}
	}

    private boolean regionInfoShown;
    private int unlockPhase;
    public static byte enemiesKilled;
    public static int rewardKind;

    private void drawFlyIntro(Graphics graphics) {
        if (flyImages == null) {
            flyImages = new Image[2];
            for (int index = 0; index < flyImages.length; index++) {
                flyImages[index] = DrawUtil.loadImage(new StringBuffer().append("/menu/fly").append(index).append(".png").

                        toString());
            }
        }
        if (flyImages != null) {
            if (TextPager.scrollCredits(graphics, bioTexts, 170, false)) {
                stage = 10;
                // stage is set to the USA hub before saving, so continuing resumes there.
                saveGameState();
                screenState = (byte) 13;
                if (flyImages != null) {
                    flyImages = null;
                }
                animFrame = 0;
            } else {
                graphics.drawImage(flyImages[0], 0, 70, 0);
                // The trail gains a dot every 8 frames, up to 11, since animFrame stops at 89.
                if (animFrame++ > 88) {
                    animFrame = 89;
                }
                for (int index = 0; index < animFrame / 8; index++) {
                    graphics.drawImage(flyImages[1], 16 + (index * 20), 120 - index, 0);
                }
            }
        }
    }

    private void drawMapScreen(Graphics graphics) {
        drawFrame(graphics,  0, 1);
        if (mapImages == null) {
            mapImages = new Image[4];
            if (stage < 10) {
                for (int index = 0; index < mapImages.length; index++) {
                    mapImages[index] = DrawUtil.loadImage(new StringBuffer().append("/menu/map").append(index).append(".png").

                            toString());
                }
            } else {
                for (int index = 1; index < mapImages.length; index++) {
                    mapImages[index] = DrawUtil.loadImage(new StringBuffer().append("/menu/map").append(index).append(".png").

                            toString());
                }
                mapImages[0] = DrawUtil.loadImage("/menu/map4.png");
            }
        } else {
            mapImages[0].getWidth();
            graphics.drawImage(mapImages[0], 120, 38, 17);
            graphics.drawImage(mapImages[1], 120, 320, 33);
            DrawUtil.drawStatBar(graphics, 10, 247, 225 - 4, 332 - 270, 0x9A8E00, 0x9A8E00, 0, 0x886020, 0);
            DrawUtil.resetClip(graphics);
            for (int index = 0; index < regionPositions.length; index++) {
                // bufferBytes holds one entry per region: 0 is locked and above 0 is open. Regions
                // 0 to 8 are Hong Kong (stages 1 to 9) and 9 to 17 are the USA (stages 10 to 18).
                // Regions 0 and 9 also carry the hubs' story steps, and region 12 carries the
                // final stage's round.
                if (bufferBytes[index] == 0 && (stage >= 10 ? index >= 9 : index < 9)) {
                    // A lock mark is centred on each 42-px cell still at 0. Only the nine regions
                    // of the current country are checked.
                    graphics.drawImage(mapImages[3], 9 + regionPositions[index][0] + (42 / 2), 38 + regionPositions[index][1] + (42 / 2), 0x3);
                }
            }
            if (screenState == (byte) 27) {
                if (stage >= 10) {
                    graphics.drawImage(mapImages[2], 9 + regionPositions[menuCursor + 9][0], 38 + regionPositions[menuCursor + 9][1], 20);
                } else {
                    graphics.drawImage(mapImages[2], 9 + regionPositions[menuCursor][0], 38 + regionPositions[menuCursor][1], 20);
                }
            } else if (screenState == (byte) 29) {
                byte level;
                if (stage == 19) {
                    level = 2;
                } else if (stage == 20) {
                    level = 12;
                } else if (stage == 21) {
                    level = 11;
                } else {
                    level = stage;
                }
                // The challenge stages mark the region whose map they use: 19 marks stage 2, 20
                // marks stage 12, and 21 marks stage 11.
                graphics.drawImage(mapImages[2], 9 + regionPositions[level - 1][0], 38 + regionPositions[level - 1][1], 20);
            }
            if (regionInfoShown) {
                if (screenState == (byte) 27) {
                    if (stage >= 10) {
                        if (bufferBytes[menuCursor + 9] > 0) {
                            TextPager.drawTextBox(graphics, labelNames[menuCursor + 9], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                            TextPager.showAllLines();
                        } else {
                            TextPager.drawTextBox(graphics, new StringBuffer().append(labelNames[menuCursor + 9]).append("Закрыто.").

                                    toString(), 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                            TextPager.showAllLines();
                        }
                    } else if (bufferBytes[menuCursor] > 0) {
                        TextPager.drawTextBox(graphics, labelNames[menuCursor], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                        TextPager.showAllLines();
                    } else {
                        TextPager.drawTextBox(graphics, new StringBuffer().append(labelNames[menuCursor]).append("Закрыто.").

                                toString(), 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                        TextPager.showAllLines();
                    }
                } else if (screenState == (byte) 29) {
                    TextPager.drawTextBox(graphics, labelNames[stage - 1], 0, 254, 210, 80 - 20, false, 0xFFFFFF);
                    TextPager.showAllLines();
                }
            }
            if (stage < 10) {
                TextPager.drawOutlinedText(GameCanvas.graphics, "Гонконг", -1, 13, 0xE2F986, 0x4D1402, 20);
            } else {
                TextPager.drawOutlinedText(GameCanvas.graphics, "Соединенные Штаты", -1, 13, 0xE2F986, 0x4D1402, 20);
            }
            if (screenState == (byte) 27) {
                // byteC is the region the finished stage has just unlocked. A region still at 0
                // plays the unlock sequence once: about 30 frames of message, then 10 frames of
                // blinking. The region is then set to 1, and the map accepts input
                // (regionInfoShown).
                if (bufferBytes[byteC] == 0) {
                    if (!regionInfoShown) {
                        // Phase 0 shows the unlock message, phase 1 blinks the newly opened region
                        if (unlockPhase == 0) {
                            DrawUtil.fillBeveledBox(graphics, 0, 120, 256 - 16, 120 - 40, 0, 0xC89830, 0x8C8000, 0xFFEBCC);
                            TextPager.drawTextBox(graphics, new StringBuffer().append("Открыт").append(labelTexts[byteC]).

                                    toString(), 0, 128, 256 - 16, 120 - 40, false, 0x704708);
                            TextPager.showAllLines();
                            animFrame++;
                            if (animFrame > 30) {
                                animFrame = 0;
                                unlockPhase = 1;
                                TextPager.reset(false);
                            }
                        } else {
                            animFrame++;
                            if (animFrame > 10) {
                                unlockPhase = 0;
                                animFrame = 0;
                                regionInfoShown = true;
                                bufferBytes[byteC] = 1;
                            } else if (animFrame % 2 == 0) {
                                DrawUtil.drawNestedFrame(graphics, 9 + regionPositions[byteC][0], 38 + regionPositions[byteC][1], 41 + 2, 41 + 2, 0xFF0000, 0, 0xFFFF00);
                            }
                        }
                    }
                } else if (bufferBytes[12] == 2 || bufferBytes[12] == 3) {
                    if (!regionInfoShown) {
                        DrawUtil.fillBeveledBox(graphics, 0, 120, 256 - 16, 120 - 40, 0, 0xC89830, 0x8C8000, 0xFFEBCC);
                        TextPager.drawTextBox(graphics, "Введите США боевых большое место может продолжать участвовать в конкурсе. Роли могут участвовать в конкурсе до каких-либо действий.", 0, 128, 256 - 16, 120 - 40, false, 0x704708);
                        TextPager.showAllLines();
                        animFrame++;
                        if (animFrame > 30) {
                            animFrame = 0;
                            regionInfoShown = true;
                            TextPager.reset(false);
                        }
                    }
                } else {
                    regionInfoShown = true;
                }
            }
        }
    }

    private static void addRewards(int moneyAmount, int reputationAmount, int skillPointAmount, int kind) {
        // Negative amounts spend, as skill purchases do. A kind of 0 leaves rewardKind unchanged.
        money += moneyAmount;
        reputation += reputationAmount;
        skillPoints += skillPointAmount;
        if (kind != 0) {
            rewardKind = kind;
        }
    }

    private void drawHud(Graphics graphics) {
        if (hudImages == null) {
            hudImages = new Image[5];
            hudImages[0] = DrawUtil.loadImage("/blood0.png");
            hudImages[1] = DrawUtil.loadImage("/blood1.png");
            hudImages[2] = DrawUtil.loadImage("/menu/jineng10.png");
            hudImages[3] = DrawUtil.loadImage("/menu/jineng5.png");
            hudImages[4] = DrawUtil.loadImage("/num0.png");
        }
        if (hudImages != null) {
            DrawUtil.drawImageInRect(graphics, hudImages[0], 0, 0, hitRects[0][2], hitRects[0][3], hitRects[0][0], hitRects[0][1]);
            for (int slot = 0; slot < 5; slot++) {
                // There are five pip slots. A full pip is drawn for each unit of energy and an
                // empty pip for slots at or beyond maxRage; slots in between show the bare frame.
                if (slot < energy) {
                    DrawUtil.drawImageInRect(graphics, hudImages[0], 35 + (slot * 11), 29, hitRects[9][2], hitRects[9][3], hitRects[9][0], hitRects[9][1]);
                }
                if (slot >= maxRage) {
                    DrawUtil.drawImageInRect(graphics, hudImages[0], 35 + (slot * 11), 29, hitRects[10][2], hitRects[10][3], hitRects[10][0], hitRects[10][1]);
                }
            }
            // The health bar is 68 px (104 - 36) when full, so 150 of 200 draws 51 px. The cap
            // image sits at the bar's end, 2 px in.
            DrawUtil.drawStatBar(graphics, 44, 7, (clampHealth() * (104 - 36)) / maxHealth, 16 - 7, 0xE3C47E, 0x232404, 0xC80000, 0xED0101, 10);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 43, 7, hitRects[2][2], hitRects[2][3], hitRects[2][0], hitRects[2][1]);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 45 + ((clampHealth() * (104 - 36)) / maxHealth) - (45 - 43), 7, hitRects[3][2], hitRects[3][3], hitRects[3][0], hitRects[3][1]);
            // The strength bar is 55 px when full, so 60 of 120 draws 27 px.
            DrawUtil.drawStatBar(graphics, 44, 17, (currentStrength * 55) / maxStrength, 26 - 17, 0xE3C47E, 0x232404, 0x1698C5, 0x56C7EE, 10);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 43, 16, hitRects[4][2], hitRects[4][3], hitRects[4][0], hitRects[4][1]);
            int xStrength1 = 45 + ((currentStrength * 55) / maxStrength) - (45 - 43);
            DrawUtil.drawImageInRect(graphics, hudImages[0], xStrength1, 16, hitRects[5][2], hitRects[5][3], hitRects[5][0], hitRects[5][1]);
            graphics.drawImage(hudImages[1], 0, 320, 36);
            DrawUtil.setClipBand(graphics, 0, 0, 256 - 16, 320);
            // This is the current style's icon, 18 px per style. Below it come that style's three
            // skills (levelData index style * 3 + slot), each drawn only once learned (0).
            DrawUtil.drawImageInRect(graphics, hudImages[3], 65 - 7, 296 - 4, 14 + 4, 14 + 4, actionMode * 18, 0);
            for (int slot = actionMode * 3; slot <= (actionMode * 3) + 2; slot++) {
                if (levelData[slot] == 0) {
                    DrawUtil.drawImageInRect(graphics, hudImages[2], 89 + (slot % 3) * 25, 296 - 4, 21, 18 + 4, ((actionMode * 21) * 3) + (slot % 3) * 21, 0);
                }
            }
            // Key labels are cut from a strip of 11-px digits, "1234567890". Offset 88 is "9", 0
            // is "1", 22 is "3", 66 is "7" and 99 is "0".
            DrawUtil.drawImageInRect(graphics, hudImages[0], 66 + 3, 299 + 4, 11, 11, hitRects[1][0] + 88, hitRects[1][1]);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 100, 299 + 4, 11, 11, hitRects[1][0], hitRects[1][1]);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 124, 299 + 4, 11, 11, hitRects[1][0] + 22, hitRects[1][1]);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 148, 299 + 4, 11, 11, hitRects[1][0] + 66, hitRects[1][1]);
            DrawUtil.drawImageInRect(graphics, hudImages[0], 179 - 1, 299 + 4, 11, 11, hitRects[1][0] + 99, hitRects[1][1]);

            DrawUtil.drawNumber(graphics, hudImages[4], potionCount, 172, 298 - 5, 6 - 1, 6 - 1, 0);

            TextPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Деньги:").append(money).toString(), 256 - 16, 16, 0xEDFFA4, 0x7A3824, 24);
            TextPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Репутация:").append(reputation).toString(), 256 - 16, 0, 0xEDFFA4, 0x7A3824, 24);
            if (stage == 4 && bufferBytes[3] == 1) {
                TextPager.drawOutlinedTextNoClip(graphics, new StringBuffer().append("Враги:").append(enemiesKilled).append("/3").toString(), 256 - 16, 36 - 1, 0xFF0000, -1, 24);
            }
        }
    }




   private static int strength;


   private void drawCharacterScreen(Graphics g) {
       // The stats and room-map screen reads its digits from hudImages, which drawHud loads, so it
       // is reached from the game screen. On the first call only its own images are loaded.
       this.drawFrame(g, 0, 1);
       int x;
       // images are loaded on the first call and drawn from the next one on
       if(imagesStaticB == null) {
           imagesStaticB = new Image[3];

           for(x = 0; x < imagesStaticB.length; ++x) {
               imagesStaticB[x] = DrawUtil.loadImage("/menu/jineng" + (x + 3) + ".png");
           }
           return;
       } else {
           x = (240 - imagesStaticB[0].getWidth()) >> 1;
           g.drawImage(imagesStaticB[0], 120, 38, 17);
           if(health >= maxHealth) {
               // Bars here are 39 px when full, so 150 of 200 health draws 29 px.
               DrawUtil.drawStatBar(g, 137 + x, 74, 39 * health / maxHealth, 9, 0, 14298156, 13842734, 16194058, 0);
           } else {
               DrawUtil.drawStatBar(g, 137 + x, 74, 39 * health / maxHealth, 9, 0, 14298156, 13842734, 16194058, 1);
           }

           DrawUtil.drawNumber(g, hudImages[4], health, 188, 77, 5, 5, 0);
           TextPager.drawOutlinedText(graphics, "/", 205, 71, 16777215, -1, 20);
           DrawUtil.drawNumber(g, hudImages[4], maxHealth, 205 + GameUtil.font.charWidth('/') + 1, 77, 5, 5, 0);
           if(currentStrength >= maxStrength) {
               DrawUtil.drawStatBar(g, 137 + x, 91, 39 * currentStrength / maxStrength, 9, 0, 16296000, 16316433, 560886, 0);
           } else {
               DrawUtil.drawStatBar(g, 137 + x, 91, 39 * currentStrength / maxStrength, 9, 0, 16296000, 16316433, 560886, 1);
           }

           DrawUtil.drawNumber(g, hudImages[4], currentStrength, 188, 94, 5, 5, 0);
           TextPager.drawOutlinedText(graphics, "/", 205, 88, 16777215, -1, 20);
           DrawUtil.drawNumber(g, hudImages[4], maxStrength, 205 + GameUtil.font.charWidth('/') + 1, 94, 5, 5, 0);
           DrawUtil.drawNumber(g, hudImages[4], reputation, 163, 128, 5, 5, 0);

           for(int slot = 0; slot < energy; ++slot) {
               g.drawImage(imagesStaticB[1], 153 + x + slot * 13, 108, 20);
           }

           DrawUtil.drawImageInRect(g, imagesStaticB[2], 168 + x, 138, 18, 18, 18 * actionMode, 0);
           DrawUtil.drawStatBar(g, x + 0, 161, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
           DrawUtil.drawStatBar(g, x + 0, 161, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
           TextPager.drawOutlinedText(graphics, "Карта", -1, 166, 15597476, -1, 20);
           byte rowHeight = 12;
           DrawUtil.drawStatBar(g, x + 4, 191, 21, rowHeight, 0, 13146162, 8474648, 8474648, 0);
           TextPager.drawOutlinedText(graphics, "След. лока", x + 4 + 27, 191, 16777215, -1, 20);
           DrawUtil.drawStatBar(g, x + 4, 205, 21, rowHeight, 0, 14076233, 9994796, 9994796, 0);
           TextPager.drawOutlinedText(graphics, "Вы", x + 4 + 27, 205, 16777215, -1, 20);
           DrawUtil.drawStatBar(g, x + 4, 219, 21, rowHeight, 0, 7647734, 3570890, 3570890, 0);
           TextPager.drawOutlinedText(graphics, "Цель", x + 4 + 27, 219, 16777215, -1, 20);
           g.setColor(13211697);
           g.drawLine(x + 4 + 23 + GameUtil.font.charWidth('哈') * 3, 186, x + 4 + 23 + GameUtil.font.charWidth('哈') * 3, 277);
           int baseX = 90;
           int baseY = 205;
           int cellW = 24;
           int cellH = 24;
           int border = 0;
           int nodeFill = 13146162;
           int nodeLine = 8474648;
           int nodeShade = 8474648;
           int youFill = 14076233;
           int youLine = 9994796;
           int youShade = 9994796;
           int targetFill = 7647734;
           int targetLine = 3570890;
           int targetShade = 3570890;
           // stage map: rooms joined by small connectors; the room picked by level is drawn in the "you" colours
           switch(this.stage) {
           case 1:
           case 4:
           case 10:
           case 13:
           case 19:
           case 20:
               DrawUtil.drawStatBar(g, 123, 219, 23, 23, 3088144, 6436880, 13145904, 10125868, 0);
               break;
           case 2:
           case 6:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               if(this.stage == 2) {
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
                   switch(this.level) {
                   case 1:
                       DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 2:
                       DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   default:
                       break;
                   }
               } else if(this.stage == 6) {
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
                   switch(this.level) {
                   case 1:
                       DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 2:
                       DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   case 3:
                       DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                       break;
                   default:
                       break;
                   }
               }
               break;
           case 3:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 5:
               DrawUtil.drawStatBar(g, 112, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 217, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 10, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 10, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 7:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 8:
               DrawUtil.drawStatBar(g, 112, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 104, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 124, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 10, baseY + 45, cellW + 10, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 10, baseY + 45, cellW + 10, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 9:
               DrawUtil.drawStatBar(g, 112, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 172, 234, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 159, 217, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 90, baseY + 20, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY - 10, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY - 10, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX + 90, baseY + 20, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 11:
           case 21:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 12:
               DrawUtil.drawStatBar(g, 112, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, targetFill, targetLine, targetShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 14:
               DrawUtil.drawStatBar(g, 112, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 99, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 15:
               DrawUtil.drawStatBar(g, 112, 259, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 129, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX, baseY + 45, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 16:
               DrawUtil.drawStatBar(g, 142, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 142, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 159, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 17:
               DrawUtil.drawStatBar(g, 112, 244, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 162, 214, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 152, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 227, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 35, baseY, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 80, baseY, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 80, baseY, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 35, baseY, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 30, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX, baseY + 30, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           case 18:
               DrawUtil.drawStatBar(g, 152, 229, 9, 6, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 132, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 112, 242, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, 164, 212, 6, 9, border, 12879161, 12879161, 12879161, 0);
               DrawUtil.drawStatBar(g, baseX + 15, baseY - 15, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 15, baseY + 45, cellW + 14, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 60, baseY - 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 70, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 10, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               DrawUtil.drawStatBar(g, baseX + 40, baseY + 15, cellW, cellH, border, nodeFill, nodeLine, nodeShade, 0);
               switch(this.level) {
               case 1:
                   DrawUtil.drawStatBar(g, baseX + 10, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 2:
                   DrawUtil.drawStatBar(g, baseX + 15, baseY + 45, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 3:
                   DrawUtil.drawStatBar(g, baseX + 40, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 4:
                   DrawUtil.drawStatBar(g, baseX + 15, baseY - 15, cellW + 14, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 5:
                   DrawUtil.drawStatBar(g, baseX + 70, baseY + 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               case 6:
                   DrawUtil.drawStatBar(g, baseX + 60, baseY - 15, cellW, cellH, border, youFill, youLine, youShade, 0);
                   break;
               default:
                   break;
               }
               break;
           default:
               break;
           }
       }
       if(fontImage == null) {
           fontImage = DrawUtil.loadImage("/menu/font.png");
       } else {
           DrawUtil.drawImageInRect(g, fontImage, 120 - this.glyphRects[0][2] / 2, 13, this.glyphRects[0][2], this.glyphRects[0][3], this.glyphRects[0][0], this.glyphRects[0][1]);
       }
       DrawUtil.drawImageInRect(g, hudImages[4], 82, 301, 77, 11, 50, 0);
   }

    private int scrollDirection;
    private byte rankState = -1;
    /**
     * panelImages is shared by drawSkillInfo (6 images) and drawCharacterMenu (2 images). It is
     * nulled on every switch between them, so the right set loads.
     */
    private static Image[] panelImages;

    private void drawSkillInfo(Graphics g) {
        drawFrame(g, 0, 1);
        if (fontImage == null) {
            fontImage = app.DrawUtil.loadImage("/menu/font.png");
        }
        // images are loaded on the first frame, drawing starts on the next
        if (panelImages == null) {
            panelImages = new Image[6];
            for (int i = 0; i < panelImages.length; i++) {
                panelImages[i] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/jineng").append(i + 7).append(".png").toString());
            }
            return;
        }
        int offset = 240 - panelImages[0].getWidth() >> 1;
        g.drawImage(panelImages[0], 120, 78 - 40, 17);
        // The nine skills sit in a 3 × 3 grid: the row is index / 3 (32 px apart) and the column
        // is index % 3 (44 px apart). Icons are drawn only for learned skills.
        for (int i = 0; i < levelData.length; i++) {
            if (levelData[i] == 0) {
                app.DrawUtil.drawImageInRect(g, panelImages[3], offset + 87 + i % 3 * 44, 49 + (i / 3 << 5), 21, 21, i * 21, 0);
            }
        }
        app.DrawUtil.drawStatBar(g, offset, 88 + 75, 225, 120, 8937504, 8937504, 8937504, 10975008, 0);
        app.DrawUtil.drawStatBar(g, offset, 88 + 75, 225, 25, 8937504, 8937504, 8937504, 6305816, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u0430", -1, 88 + 80, 15597476, -1, 20);
        if (!buyPromptOpen) {
            // The selected skill is row menuCursor and column animFrame; animFrame is the column
            // here, not a timer.
            if (levelData[menuCursor * 3 + animFrame] == 0) {
                app.TextPager.drawPagedText(graphics, itemNames[menuCursor * 3 + animFrame], 15597476, 240 - 10 * app.GameUtil.font.charWidth('\u54c8') >> 1, 88 + 100, 10 * app.GameUtil.font.charWidth('\u54c8'), 90);
                app.TextPager.showAllLines();
            } else {
                app.TextPager.drawPagedText(graphics, itemTexts[menuCursor * 3 + animFrame], 15597476, 240 - 10 * app.GameUtil.font.charWidth('\u54c8') >> 1, 88 + 100, 10 * app.GameUtil.font.charWidth('\u54c8'), 90);
                app.TextPager.showAllLines();
            }
        }
        g.drawImage(panelImages[1], 118, 43 + menuCursor * 31, 17);
        g.drawImage(panelImages[2], offset + 87 + 10 + animFrame * 45, 48 + menuCursor * 31, 17);
        // The experience bar is 39 px when full. The numbers are shown divided by 10, so 550
        // appears as 55.
        if (experience >= expNeeded[expLevel]) {
            app.DrawUtil.drawStatBar(g, offset + 56, 72 + 72, experience * 39 / expNeeded[expLevel], 9, 0, 16296000, 16316433, 16316568, 0);
        } else {
            app.DrawUtil.drawStatBar(g, offset + 56, 72 + 72, experience * 39 / expNeeded[expLevel], 9, 0, 16296000, 16316433, 16316568, 1);
        }
        app.DrawUtil.drawNumber(g, hudImages[4], experience / 10, offset + 42 + 60, 65 + 82, 5, 5, 0);
        app.TextPager.drawOutlinedText(graphics, "/", offset + 102 + 17, 141, 16777215, -1, 20);
        app.DrawUtil.drawNumber(g, hudImages[4], expNeeded[expLevel] / 10, offset + 102 + 18 + app.GameUtil.font.charWidth('/'), 65 + 82, 5, 5, 0);
        app.DrawUtil.drawNumber(g, hudImages[4], skillPoints, offset + 128 + 80, 147, 5, 5, 0);
        if (buyPromptOpen) {
            app.DrawUtil.fillBeveledBox(graphics, 0, 100, 240, 120, 0, 13146160, 9207808, 16772044);
            if (canAfford) {
                app.TextPager.drawPagedText(graphics, new StringBuffer().append("\u0423 \u0432\u0430\u0441 \u0435\u0441\u0442\u044c \u0434\u0435\u043d\u044c\u0433\u0438:").append(money).append("\u0438 \u043e\u0447\u043a\u0438 \u0443\u043c\u0435\u043d\u0438\u0439:").append(skillPoints).append("\u0418\u0437\u0443\u0447\u0438\u0442\u044c \u044d\u0442\u043e\u0442 \u043d\u0430\u0432\u044b\u043a?").toString(), 6362880, 240 - (238 - app.GameUtil.font.stringWidth("\u0412")) + 6 >> 1, 106, 240 - app.GameUtil.font.stringWidth("\u0412") - 6, 112);
                app.TextPager.showAllLines();
                g.drawImage(panelImages[4], 10, 190, 0);
            } else {
                app.TextPager.drawPagedText(graphics, "\u0423 \u0432\u0430\u0441 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0442 \u0434\u0435\u043d\u044c\u0433\u0438 \u0438\u043b\u0438 \u043e\u0447\u043a\u0438 \u0443\u043c\u0435\u043d\u0438\u0439, \u0432\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0437\u0443\u0447\u0438\u0442\u044c \u044d\u0442\u043e\u0442 \u043d\u0430\u0432\u044b\u043a.", 6362880, 240 - (238 - app.GameUtil.font.stringWidth("\u0412")) + 6 >> 1, 106, 240 - app.GameUtil.font.stringWidth("\u0412") - 6, 112);
                app.TextPager.showAllLines();
            }
            g.drawImage(panelImages[5], 230, 190, 24);
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[1][2] / 2, 13, glyphRects[1][2], glyphRects[1][3], glyphRects[1][0], glyphRects[1][1]);
        app.TextPager.drawOutlinedText(graphics, new StringBuffer().append("\u0414\u0435\u043d\u044c\u0433\u0438:").append(money).toString(), -1, 301, 15597476, -1, 20);
    }

    private void drawBagScreen(Graphics g) {
        drawFrame(g, 0, 1);
        app.DrawUtil.fillBeveledBox(g, 8, 88 - 50, 240 - 16, 85 - 48, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.fillBeveledBox(g, 8, 78, 240 - 16, 270 - 88, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.drawStatBar(g, 8, 248 + 10, 240 - 16, 276 - 250, 12169216, 0, 10975008, 8937504, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041d\u0430\u0433\u0440\u0430\u0434\u0430:", 13, 260, 16772044, -1, 20);
        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
            app.DrawUtil.drawSideBar(g, 219, 45 + menuCursor * 12, 5, 12, 7536640, 14068130, 11633275);
        } else {
            app.DrawUtil.drawSideBar(g, 219, 45, 5, 24, 7536640, 14068130, 11633275);
        }
        app.DrawUtil.resetClip(g);
        // Slot value 0 is the running quest (activeStage); 1 is the running challenge
        // (selectedIndex).
        if (bagSlots[menuCursor] == 0) {
            app.TextPager.drawPagedText(graphics, sceneNames[activeStage], 16772044, 20, 48, 190, 200);
            app.TextPager.showAllLines();
            g.setClip(83, 267, 136, 13);
            g.setColor(16777215);
            g.drawString(descriptions[activeStage], 83 - animFrame, 264, 0);
            // The reward text scrolls back and forth in a 136-px window. Its width is estimated as
            // (length - 1) wide glyphs, so 30 characters of 12 px travel 29 * 12 - 136 = 212 px
            // each way.
            if (scrollDirection == 0) {
                if (animFrame < (descriptions[activeStage].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136) {
                    animFrame++;
                } else {
                    animFrame = (descriptions[activeStage].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136;
                    scrollDirection = 1;
                }
            } else if (animFrame > 0) {
                animFrame--;
            } else {
                animFrame = 0;
                scrollDirection = 0;
            }
        } else if (bagSlots[menuCursor] == 1) {
            app.TextPager.drawPagedText(graphics, sceneNames[selectedIndex], 16772044, 20, 48, 190, 180);
            app.TextPager.showAllLines();
            g.setClip(83, 267, 136, 13);
            g.setColor(16777215);
            g.drawString(descriptions[selectedIndex], 83 - animFrame, 264, 0);
            if (scrollDirection == 0) {
                if (animFrame < (descriptions[selectedIndex].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136) {
                    animFrame++;
                } else {
                    animFrame = (descriptions[selectedIndex].length() - 1) * app.GameUtil.font.charWidth('\u54c8') - 136;
                    scrollDirection = 1;
                }
            } else if (animFrame > 0) {
                animFrame--;
            } else {
                animFrame = 0;
                scrollDirection = 0;
            }
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[2][2] / 2, 13, glyphRects[2][2], glyphRects[2][3], glyphRects[2][0], glyphRects[2][1]);
    }

    private void drawShopMenu(Graphics g) {
        drawFrame(g, 0, 1);
        app.DrawUtil.fillBeveledBox(g, 10, 88 - 50, 240 - 20, 295 - 50, 0, 12169216, 7364664, 9995344);
        for (int i = 0; i < 4; i++) {
            if (menuCursor == i) {
                app.DrawUtil.fillBeveledBox(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 12950619, 12950619);
            } else {
                app.DrawUtil.fillBeveledBox(g, 40, 58 + i * 50, 160, 30, 0, 10975008, 8937504, 8937504);
            }
        }
        app.TextPager.drawOutlinedText(g, "\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u0437\u043e\u043b\u043e\u0442\u044b\u0445 \u043c\u043e\u043d\u0435\u0442", -1, 63, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041a\u0443\u043f\u0438\u0442\u044c \u0446\u0435\u043b\u0435\u0431\u043d\u044b\u0435", -1, 88 + 25, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041f\u043e\u043a\u0443\u043f\u043a\u0430 \u043e\u0440\u0443\u0436\u0438\u044f", -1, 88 + 25 + 50, 15597476, 6362880, 0);
        app.TextPager.drawOutlinedText(g, "\u041a\u0443\u043f\u0438\u0442\u044c \u043d\u0435\u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u043d\u044b\u0439 \u044f\u0440\u043e\u0441\u0442\u0438", -1, 88 + 25 + 100, 15597476, 6362880, 0);
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[4][2] / 2, 13, glyphRects[4][2], glyphRects[4][3], glyphRects[4][0], glyphRects[4][1]);
    }

    private void drawCharacterMenu(Graphics g) {
        musicPlayer.pause();
        drawFrame(g, 0, 1);
        if (fontImage == null) {
            fontImage = app.DrawUtil.loadImage("/menu/font.png");
        }
        // images are loaded on the first frame, drawing starts on the next
        if (panelImages == null) {
            panelImages = new Image[2];
            for (int i = 0; i < panelImages.length; i++) {
                panelImages[i] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/jineng").append(i).append(".png").toString());
            }
            return;
        }
        app.DrawUtil.fillBeveledBox(g, 9, 88 - 50, 240 - 20, 295 - 50, 12169216, 7364664, 7364664, 9995344);
        app.DrawUtil.drawStatBar(g, 11, 205, 240 - 24, 77, 7364664, 7364664, 13146160, 4208672, 0);
        for (int i = 0; i < 4; i++) {
            if (menuCursor == i) {
                g.drawImage(panelImages[1], 119, 45 + i * 40, 17);
                app.TextPager.drawTextBox(graphics, itemDescriptions[i], 12, 210, 216, 70, false, 15597476);
                app.TextPager.showAllLines();
            }
            g.drawImage(panelImages[0], 120, 50 + i * 40, 17);
            app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[i][2] / 2, 88 - 33 + i * 40, glyphRects[i][2], glyphRects[i][3], glyphRects[i][0], glyphRects[i][1]);
        }
        app.DrawUtil.drawImageInRect(g, fontImage, 120 - glyphRects[5][2] / 2, 13, glyphRects[5][2], glyphRects[5][3], glyphRects[5][0], glyphRects[5][1]);
    }

    private void drawFrame(Graphics g, int leftSoftKey, int panelMode) {
        // On the first call with no images, this only loads menu4 to menu8 into menuImages, and
        // the frame itself is not drawn that paint. menuImages also holds the three main-menu
        // images, so callers null it on every switch between the two kinds of screen; this method
        // needs the five-image set.
        if (menuImages == null) {
            menuImages = new Image[5];
            for (int j = 0; j < menuImages.length; j++) {
                menuImages[j] = app.DrawUtil.loadImage(new StringBuffer().append("/menu/menu").append(j + 4).append(".png").toString());
            }
        } else {
            g.setColor(11181824);
            g.drawLine(0, 0, 0, 320);
            g.drawLine(239, 0, 239, 320);
            g.setColor(5265512);
            g.drawLine(238, 0, 238, 320);
            g.drawLine(237, 0, 237, 320);
            g.drawLine(1, 0, 1, 320);
            g.drawLine(2, 0, 2, 320);
            g.setColor(12169216);
            g.drawLine(3, 0, 3, 320);
            g.drawLine(236, 0, 236, 320);
            g.drawImage(menuImages[0], 0, 0, 0);
            if (screenState != 27) {
                g.drawImage(menuImages[1], 0, 280 + 40, 36);
                g.drawImage(menuImages[2], 232, 280 + 33, 40);
                if (leftSoftKey == 0) {
                    g.drawImage(menuImages[3], 8, 280 + 33, 36);
                } else if (leftSoftKey == 1) {
                    g.drawImage(menuImages[4], 8, 280 + 33, 36);
                }
            }
        }
        if (panelMode == 0) {
            app.DrawUtil.fillBeveledBox(g, 10, 88 - 50, 240 - 20, 295 - 50, 12169216, 7364664, 7364664, 9995344);
        }
    }

    private void drawHelp(Graphics g) {
        drawFrame(g, 0, 0);
        String[] lines = {"\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0433\u0440\u044b:", "\u0411\u0440\u044e\u0441 \u041b\u0438 \u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u043c\u0430\u0441\u0442\u0435\u0440", "\u0411\u043e\u0435\u0432\u044b\u0445 \u0438\u0441\u043a\u0443\u0441\u0441\u0442\u0432 \u0438 \u043a\u0443\u043d\u0433-\u0444\u0443", "\u041e\u043d \u043f\u043e\u0431\u0435\u0434\u0438\u0442\u0435\u043b\u044c \u043f\u043e \u0436\u0438\u0437\u043d\u0438", "\u041e\u043d \u043f\u0440\u043e\u0448\u0435\u043b \u0434\u043b\u0438\u043d\u043d\u044b\u0439 \u043f\u0443\u0442\u044c", "\u0427\u0442\u043e\u0431\u044b \u0441\u0442\u0430\u0442\u044c \u043b\u0435\u0433\u0435\u043d\u0434\u043e\u0439", "\u042d\u0442\u0430 \u0438\u0433\u0440\u0430 \u043e \u043d\u0451\u043c", "\u3002", "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435:", "\u041b\u0435\u0432\u0430\u044f \u0441\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0430: \u041e\u041a", "\u041f\u0440\u0430\u0432\u0430\u044f \u0441\u043e\u0444\u0442-\u043a\u043b\u0430\u0432\u0438\u0448\u0430: \u041d\u0430\u0437\u0430\u0434", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043b\u0435\u0432\u043e / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 4:", "\u0412\u043b\u0435\u0432\u043e", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043f\u0440\u0430\u0432\u043e / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 6:", "\u0412\u043f\u0440\u0430\u0432\u043e", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u0432\u0435\u0440\u0445 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 2:", "\u0412\u0432\u0435\u0440\u0445", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u0432\u043d\u0438\u0437 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 8:", "\u0412\u043d\u0438\u0437", "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u0434\u0432\u0430\u0436\u0434\u044b \u043d\u0430 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 - \u0431\u0435\u0433", "\u0412 \u043f\u0443\u043d\u043a\u0442\u0435 \"\u041d\u0430\u0432\u044b\u043a\u0438\" \u043a\u043b\u0430\u0432\u0438\u0448\u0430 5:", "\u0414\u043b\u044f \u043f\u043e\u043a\u0443\u043f\u043a\u0438", "\u0414\u0436\u043e\u0441\u0442\u0438\u043a \u043f\u043e \u0446\u0435\u043d\u0442\u0440\u0443 / \u043a\u043b\u0430\u0432\u0438\u0448\u0430 5:", "\u0410\u0442\u0430\u043a\u0430 \u0432\u0440\u0430\u0433\u0430", "\u041c\u043d\u043e\u0433\u043e\u043a\u0440\u0430\u0442\u043d\u043e\u0435 \u043d\u0430\u0436\u0430\u0442\u0438\u0435 5:", "\u0414\u043b\u044f \u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f \u043a\u043e\u043c\u0431\u043e", "\u041a\u043b\u0430\u0432\u0438\u0448\u0438 1, 3, 7:", "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043d\u0430\u0432\u044b\u043a\u0430\u043c", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 9:", "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043e\u0440\u0443\u0436\u0438\u0435", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 #:", "\u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0443\u044e \u043a\u0430\u0440\u0442\u0443", "\u041a\u043b\u0430\u0432\u0438\u0448\u0430 *:", "\u041f\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u0438\u043d\u0444\u043e \u043e \u043f\u0435\u0440\u0441\u0435"};
        app.TextPager.drawListPage(graphics, lines, 120, 50, null, null);
        app.TextPager.drawOutlinedText(graphics, "\u041f\u043e\u043c\u043e\u0449\u044c", -1, 13, 15597476, 6362880, 20);
    }

    private void drawRankingScreen(Graphics g) {
        drawFrame(g, 0, 0);
        app.TextPager.drawOutlinedText(graphics, "\u041d\u0430 \u0441\u0430\u0439\u0442", -1, 13, 15597476, 6362880, 20);
        if (rankState == -1) {
            app.TextPager.drawOutlinedText(g, "\u0415\u0449\u0451 \u0438\u0433\u0440\u044b", -1, 120 + 10, 6362880, 15597476, 0);
            app.TextPager.drawOutlinedText(g, "\u0418\u043d\u0444\u043e", -1, 120 + 10 + 30, 6362880, 15597476, 0);
            if (menuCursor == 0) {
                app.TextPager.drawOutlinedText(g, "\u0415\u0449\u0451 \u0438\u0433\u0440\u044b", -1, 120 + 10, 15410443, 15597476, 0);
            } else {
                app.TextPager.drawOutlinedText(g, "\u0418\u043d\u0444\u043e", -1, 120 + 10 + 30, 15410443, 15597476, 0);
            }
        } else if (rankState == 1) {
            app.TextPager.drawOutlinedText(g, new StringBuffer().append("\u0412\u0430\u0448\u0430 \u043f\u043e\u0437\u0438\u0446\u0438\u044f:").append(currentRank).toString(), -1, 50, 6362880, 15597476, 0);
            app.DrawUtil.setClipBand(g, 0, 69, 240, 189);
            for (int i = 0; i < rankings.length; i++) {
                for (int i2 = 0; i2 < rankings[0].length; i2++) {
                    app.TextPager.drawOutlinedTextNoClip(g, rankings[i][i2], -1, 70 + i * 50 + i2 * 15 - menuCursor * 40, 6362880, -1, 0);
                }
            }
        } else if (rankState == 2) {
            app.TextPager.drawOutlinedText(g, "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435 \u043f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430", -1, 120 + 10 + 30, 6362880, 15597476, 0);
        } else if (rankState == 0) {
            app.TextPager.drawOutlinedText(g, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0438\u043b\u0438 \u0437\u0430\u043f\u0440\u043e\u0441", -1, 120 + 10, 6362880, 15597476, 0);
            app.TextPager.drawOutlinedText(g, "\u041d\u0435\u0443\u0434\u0430\u043b\u0438\u0441\u044c", -1, 120 + 10 + 30, 6362880, 15597476, 0);
        }
    }




    // Arrows at the exits of each stage and level, placed at fixed world positions and shifted by the camera;
    // shown once no enemy is left.
    private void drawExitPointers(Graphics g)
	{
        if(pointerImage ==null ||SpriteManager.hasVisibleSprite()==true)return;
		// buttonRects picks the arrow image. Row 2 is used at right-edge exits, row 3 at left-edge
		// exits, row 0 at upper doors and row 1 at lower doors, matching the tests in updateStage.
		switch (stage)
		{
			case 1:
				DrawUtil.drawImageInRect(g, pointerImage, TileMap.mapWidth * TileMap.tileWidth - 20 - SpriteManager.cx - 20, 202 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				break;
			case 2:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 570 - SpriteManager.cx, 201 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 918 - SpriteManager.cx, 242 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 348 - SpriteManager.cx, 292 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 15 - SpriteManager.cx, 261 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 928 - SpriteManager.cx, 262 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				break;
			case 3:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 936 - SpriteManager.cx, 226 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 679 - SpriteManager.cx, 227 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 640 - SpriteManager.cx, 266 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 227 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 224 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, pointerImage, 40 - SpriteManager.cx, 174 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 698 - SpriteManager.cx, 227 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				break;
			case 4:
				DrawUtil.drawImageInRect(g, pointerImage, 165 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
			break;
			case 5:
				if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 0 - SpriteManager.cx, 230 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 253 - SpriteManager.cx, 170 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, TileMap.mapWidth * TileMap.tileWidth - SpriteManager.cx - 30 - 20, 230 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 363 - SpriteManager.cx, 178 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 73 - SpriteManager.cx, 264 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 6:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 0 - SpriteManager.cx, 237 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 680 - SpriteManager.cx, 237 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 37 - SpriteManager.cx, 267 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 522 - SpriteManager.cx, 178 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 48 - SpriteManager.cx, 271 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 7:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 13 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 609 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 14 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 688 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 62 - SpriteManager.cx, 272 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, pointerImage, 52 - SpriteManager.cx, 174 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 253 - SpriteManager.cx, 180 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				break;
			case 8:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 548 - SpriteManager.cx, 276 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 278 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 195 - SpriteManager.cx, 275 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 103 - SpriteManager.cx, 176 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 308 - SpriteManager.cx, 173 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 649 - SpriteManager.cx, 173 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, pointerImage, 194 - SpriteManager.cx, 276 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 678 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 9:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 277 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 340 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 671 - SpriteManager.cx, 253 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 647 - SpriteManager.cx, 173 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, pointerImage, 548 - SpriteManager.cx, 278 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 169 - SpriteManager.cx, 171 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 10:
				DrawUtil.drawImageInRect(g, pointerImage, 418 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				break;
			case 11:
			case 21:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 565 - SpriteManager.cx, 239 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 523 - SpriteManager.cx, 265 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 240 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3) {
					DrawUtil.drawImageInRect(g, pointerImage, 909 - SpriteManager.cx, 240 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 59 - SpriteManager.cx, 198 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4) {
					DrawUtil.drawImageInRect(g, pointerImage, 902 - SpriteManager.cx, 243 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 243 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 12:
				if (level == 1) {
					DrawUtil.drawImageInRect(g, pointerImage, 880 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2) {
					DrawUtil.drawImageInRect(g, pointerImage, 437 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 14:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 225 - SpriteManager.cx, 242 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 651 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 278 - SpriteManager.cx, 211 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 247 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 826 - SpriteManager.cx, 158 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 214 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 15:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 623 - SpriteManager.cx, 252 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 56 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 642 - SpriteManager.cx, 161 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 640 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 916 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 54 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				break;
			case 16:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 687 - SpriteManager.cx, 192 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 212 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 614 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 640 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 270 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 670 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 55 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				break;
			case 17:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 212 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 2)
				{
                    DrawUtil.drawImageInRect(g, pointerImage, 904 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
                    DrawUtil.drawImageInRect(g, pointerImage, 52 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
                    DrawUtil.drawImageInRect(g, pointerImage, 253 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 140 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 204 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 670 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			case 18:
				if (level == 1)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 198 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 234 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 2)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 94 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 660 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
				}
				else if (level == 3)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 97 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 39 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 905 - SpriteManager.cx, 213 - SpriteManager.cy, buttonRects[2][2], buttonRects[2][3], 0, buttonRects[2][1]);
				}
				else if (level == 4)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 45 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 860 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
				}
				else if (level == 5)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 140 - SpriteManager.cx, 160 - SpriteManager.cy, buttonRects[0][2], buttonRects[0][3], 0, buttonRects[0][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				else if (level == 6)
				{
					DrawUtil.drawImageInRect(g, pointerImage, 628 - SpriteManager.cx, 250 - SpriteManager.cy, buttonRects[1][2], buttonRects[1][3], 0, buttonRects[1][1]);
					DrawUtil.drawImageInRect(g, pointerImage, 20 - SpriteManager.cx, 210 - SpriteManager.cy, buttonRects[3][2], buttonRects[3][3], 0, buttonRects[3][1]);
				}
				break;
			default:
				break;
		}
    }

	 public final void addReputation(int amount) {
			// Stages 19 to 21 do not count towards the threshold.
			if (stage != 19 && stage != 20 && stage != 21 && (reputation += amount) >= 6000) {
					maxHealth = 400;
			}
	    }

    private void drawGameMenu(Graphics g) {
		musicPlayer.pause();
		if(menuImages==null)
		{
			menuImages = new Image[3];
			for(int i=0;i<menuImages.length;i++)
				menuImages[i]=DrawUtil.loadImage("/menu/menu"+i+".png");
		} else
		{
			g.drawImage(menuImages[0], 0, 0, 0);
			if(animFrame++ > 1) animFrame = 0;
			DrawUtil.drawImageInRect(g, menuImages[1], 74-animFrame, 280, 12, 17, 0,0);
			DrawUtil.drawImageInRect(g, menuImages[1], 154+animFrame, 280, 12, 17, 12, 0);

			for(int i = 0; i <altRowRects.length; ++i)
			{
				if(menuCursor == i)
				{
					DrawUtil.drawImageInRect(g, menuImages[2], 120- altRowRects[i][2]/2, 283, altRowRects[i][2], altRowRects[i][3] , altRowRects[i][0],altRowRects[i][1]);
				}
			}
			TextPager.drawOutlinedText(g,"Выбор", 0, 320, 0xffe45f, 0, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

    private byte lineIndex;
    GameCanvas mainScreen;
    private static Image backgroundImage;







    private void drawCartoon(final Graphics g) {
        if (cartoonFrames == null) {
            cartoonFrames = new Image[5];
            for (int n = 0; n < cartoonFrames.length; n++) {
                cartoonFrames[n] = DrawUtil.loadImage("/cartoon/m" + n + ".png");
            }
        }
        if (cartoonFrames != null) {
            g.drawImage(cartoonFrames[0],   11 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[1], -190 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[2], -394 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[3], -590 + animFrame, 160, 6);
            g.drawImage(cartoonFrames[4], -842 + animFrame, 160, 6);

            // every 48 frames move on to the next pair of lines
            if (++coins > 48) {
                // coins runs from 1 to 49 and restarts at 49, so each pair of lines shows for 49
                // frames. The index stops at the last pair (6).
                coins = 0;
                lineIndex += 2;
                if (lineIndex > endingLines.length - 2) lineIndex = (byte) (endingLines.length - 2);
            }

            // the text fades in from dark grey to white
            int tint;
            // The fade uses coins / 4, so its ten steps take 40 frames and the rest of each pair
            // stays white. The last pair is always white.
            switch (coins / 4) {
                case 0: tint = 0x252525; break;
                case 1: tint = 0x464646; break;
                case 2: tint = 0x636363; break;
                case 3: tint = 0x7D7D7D; break;
                case 4: tint = 0x959595; break;
                case 5: tint = 0xACACAC; break;
                case 6: tint = 0xC2C2C2; break;
                case 7: tint = 0xD7D7D7; break;
                case 8: tint = 0xEBEBEB; break;
                case 9: tint = 0xFFFFFF; break;
                default: tint = 0xFFFFFF; break;
            }

            if (lineIndex == endingLines.length - 2) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(tint);
            }
            final int anchor = Graphics.BOTTOM | Graphics.HCENTER;
            g.drawString(endingLines[lineIndex],     120, 290, anchor);
            g.drawString(endingLines[lineIndex + 1], 120, 315, anchor);

            // The strips slide right 2 px per frame until the last one, starting at -842, reaches
            // x = 0, which takes 421 frames.
            if (animFrame < 842) {
                animFrame += 2;
            } else if (GameUtil.tick(20)) {
                screenState = 4;
                musicPlayer.switchTrack("/music/menu", true, 1);
                cartoonFrames = null;
                animFrame = 0;
                coins     = 0;
                lineIndex = 0;
                // With a save present, the menu opens on Продолжить.
                if (loadGameState()) menuCursor = 1;
            }
        }

        TextPager.drawOutlinedTextNoClip(g, "Дальше", 238, 318, 0xFFFFFF, -1, 40);
    }

    public static int clampHealth() {
        // Also writes the cap back into health, so drawing the HUD trims any overflow.
        if (health >= maxHealth) {
            health = maxHealth;
        }
        return health;
    }

    public final void onHit() {
        // Each hit adds one experience, except in challenge stages 19 to 21 and at the top level.
        if (stage == 19 || stage == 20 || stage == 21
                || expLevel >= expNeeded.length - 1) return;
        experience++;
    }

    public static int calcDamage(final Actor actor) {
        // Returns the damage of the active player's current action against actor. actor's
        // attackPower is added to some of the basic hits. Kinds 2 and 3 add 20 and 30 to
        // baseDamage (80), and any unlisted kind or action deals 0.
        final Actor actor1 = SpriteManager.sprites[activeSlot];
        int score = 0;
        switch (actor1.kind) {
            case 1:
                switch (actor1.action) {
                    case 0: case 1: case 2: case 3:
                        score = baseDamage;
                        break;
                    case 4: case 5:
                        score = baseDamage + actor.attackPower;
                        break;
                    case 7:  score = 500;  break;
                    case 8: case 9: case 10: case 11: case 12: case 13: score = 50;  break;
                    case 14: score = 70;   break;
                    case 15: score = 100;  break;
                    case 16: case 17: case 18: case 19: score = 50;  break;
                    case 20: score = 70;   break;
                    case 21: case 23: score = 100; break;
                    case 24: case 25: score = 250; break;
                }
                break;
            case 2:
                switch (actor1.action) {
                    case 0: case 1: case 2: case 3:
                        score = baseDamage + 20;
                        break;
                    case 4:
                        score = baseDamage + actor.attackPower + 20;
                        break;
                    case 5:
                        score = 200;
                        break;
                    case 7:
                        switch (GameUtil.randomInt(2)) {
                            case 0: score = 200; break;
                            case 1: score = 400; break;
                        }
                        break;
                    case 8:   score = 60;  break;
                    case 9:   score = 260; break;
                    case 10: case 11: case 12: case 13:
                    case 14: case 15: case 16: score = 80; break;
                    case 17:  score = 200; break;
                    case 18: case 19: score = 200; break;
                }
                break;
            case 3:
                switch (actor1.action) {
                    case 0: case 1: case 2: case 3: case 4:
                        score = baseDamage + 30;
                        break;
                    case 5:
                        score = baseDamage + actor.attackPower + 30;
                        break;
                    case 7: case 8: score = 60;  break;
                    case 9:         score = 280; break;
                    case 10: case 11: case 14: score = 32;  break;
                }
                break;
        }
        return score;
    }

    public static void onEnemyDefeated() {
        // Every 100 kills add 10 max health, up to 400; from 200 that takes 2000 kills. Past 400
        // the count keeps growing.
        if (++killCount >= 100 && maxHealth < 400) {
            maxHealth += 10;
            killCount   = 0;
        }
    }

    public static void addStrength(final int n) {
        // Fills the strength bar, and each full bar turns into one energy unit. For example, with
        // maxStrength 120 and maxRage 2 at energy 0, the bar reaches 120; the next call empties
        // it, raises energy to 1 and adds n. At the cap the bar is held at 0.
        if (energy >= maxRage) { currentStrength = 0; return; }
        if (currentStrength >= maxStrength) {
            currentStrength = 0;
            energy++;
        }
        if (energy < maxRage) currentStrength += n;
    }

    public static int getDefense() {
        return 0;
    }

    private void resetRanking() {
        rankState = -1;
        rankFetcher      = null;
        if (rankings != null) {
            for (int k = 0; k < rankings.length; ++k) rankings[k] = null;
            rankings = null;
        }
    }

    /** Call from event loop to progress the pending connection. */
    public final void updateRanking() {
        // pointsForm.result is -1 while the form is open and 1 once confirmed. Confirming starts a
        // RankFetcher thread with mode 0 or 1 and the reputation as the score.
        if (pointsForm != null && pointsForm.result != -1) {
            if (pointsForm.result == 1) {
                rankFetcher = new RankFetcher((byte) (pointsForm.mode - 1),
                        pointsForm.getPhone(), pointsForm.getUserName(), (byte) 10,
                 "YdSdOIEjDd", reputation);
                new Thread(rankFetcher).start();
            }
            GameMidlet.display.setCurrent(mainScreen);
            pointsForm = null;
        }

        // status 2 means the fetch has finished. result 1 with a code ending in "0" shows the
        // table, and result 2 shows the failure text. status 1 shows the waiting text.
        if (rankFetcher != null && rankFetcher.status == 2) {
            if (rankFetcher.result == 1 && rankFetcher.getResultCode().endsWith("0")) {
                rankState = 1;
                currentRank = rankFetcher.getCurrentRank();
                rankings  = rankFetcher.getRankings();
                rankFetcher       = null;
            }
            if (rankFetcher != null && rankFetcher.result == 2) {
                rankState = 0;
                rankFetcher      = null;
            }
        }

        if (rankFetcher != null && rankFetcher.status == 1) {
            rankState = 2;
        }
    }

    /** Per-frame game state machine. */
    public final void updateGame() {
        // lastStage keeps the state to return to after a pause (9).
        if (screenState != 9) lastStage = screenState;

        // hasStarted tells the sound and help screens whether to return to the in-game menu or to
        // the main menu.
        if (screenState == 4) hasStarted = false;
        if (screenState == 14) hasStarted = true;

        // ── Splash screen ──────────────────────────────────────────────────────
        if (screenState == 0) {
            // The splash shows logo.png for frames 0 to 19 and logo1.png for 20 to 39, then moves
            // to state 1.
            if (frameCounter < 20) {
                if (frameCounter == 0) {
                    if (backgroundImage != null) backgroundImage = null;
                    if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/logo.png");
                }
            } else if (frameCounter < 40) {
                if (frameCounter == 20) {
                    if (backgroundImage != null) backgroundImage = null;
                    if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/logo1.png");
                }
            } else {
                screenState  = 1;
                frameCounter     = 0;
                backgroundImage = null;
                System.gc();
            }
            frameCounter++;
        }

        // ── State 1 background ─────────────────────────────────────────────────
        if (screenState == 1 && backgroundImage == null) {
            backgroundImage = DrawUtil.loadImage("/king86.png");
        }

        // ── Menu background image ──────────────────────────────────────────────
        if (screenState == 2) {
            if (frameCounter == 1) {
                if (backgroundImage != null) { backgroundImage = null; System.gc(); }
                if (backgroundImage == null) backgroundImage = DrawUtil.loadImage("/GameMenu.png");
            }
            frameCounter++;
        }
    }

        public final void pauseGame() {
        // hideNotify calls this. The right soft key in state 9 returns to lastStage and restarts
        // the music if it is on.
        screenState = 9;
        if (musicPlayer.player != null &&
                musicPlayer.player.getState() == Player.STARTED) {
            try {
                musicPlayer.player.stop();
            } catch (Exception e) {
                System.out.println("Hang Time. Закрыть музыкальный ошибка!" + e);
            }
        }
    }

    // ── Low-level utility ─────────────────────────────────────────────────────

    static final int readUnsigned(final byte[] array, int n) {
        // Reads a big-endian unsigned 16-bit value at n and n + 1. For example, bytes 0x01 and
        // 0xFF give 256 + (-1) = 255, plus 256 for the negative low byte, which is 511 (0x01FF).
        int n2 = array[n++];
        if (n2 < 0) n2 += 256;
        int n3 = (n2 << 8) + array[n];
        if (array[n] < 0) n3 += 256;
        return n3;
    }

    private boolean buyPromptOpen;
    private byte nextScreen;
    private boolean hasStarted;
    private static Image soundPromptImage;
    private byte menuCursor;
    private static Image stageImage;
    public static int timer;
    public static boolean running;
    public static int badgeCount;
    public static int hp;
    private static int maxHp;
    public static int points;

    public final void handleKey(int key) {
        // Keys arrive as flags from GameUtil.flagForCode:
        switch (screenState) {
            case 0:
                return;
            case 1:
                return;
            case 3:
                // sound on/off prompt shown before the story
                switch (key) {
                    case 32768:
                        musicOn = true;
                        musicPlayer.resume();
                        break;
                    case 65536:
                        musicOn = false;
                        musicPlayer.release();
                        break;
                    default:
                        break;
                }
                screenState = 11;
                if (soundPromptImage != null) {
                    soundPromptImage = null;
                }
                return;
            case 4:
                switch (key) {
                    case 16:
                    case 4112:
                        // The menu has seven entries, wrapping from 0 to 6; one entry is shown at
                        // a time between the two arrows.
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 6 : menuCursor - 1);
                        return;
                    case 32:
                    case 16416:
                        switch (menuCursor) {
                            case 0:
                                stage = 1;
                                // A new game with a save present asks for confirmation first
                                // (state 20), since starting over deletes the save.
                                if (loadGameState()) {
                                    screenState = 20;
                                    break;
                                }
                                resetState();
                                screenState = 13;
                                break;
                            case 1:
                                // State is reset first, so with no save the game starts fresh. The
                                // loaded stage is then moved to the hub of its country, at room 1.
                                resetState();
                                loadGameState();
                                if (stage >= 10) {
                                    stage = 10;
                                } else {
                                    stage = 1;
                                }
                                level = 1;
                                TextPager.reset(false);
                                screenState = 13;
                                break;
                            case 2:
                                screenState = 5;
                                if (musicOn) {
                                    menuCursor = 0;
                                } else {
                                    menuCursor = 1;
                                }
                                break;
                            case 3:
                                screenState = 6;
                                break;
                            case 4:
                                screenState = 7;
                                break;
                            case 5:
                                screenState = 21;
                                break;
                            case 6:
                                screenState = 8;
                                GameMidlet.exitApp();
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        // menuImages is shared with drawFrame's five frame images, so it must be
                        // dropped whenever the screen style changes.
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    case 64:
                    case 8256:
                        menuCursor = (byte) (menuCursor + 1 > 6 ? 0 : menuCursor + 1);
                        return;
                    default:
                        break;
                }
                return;
            case 5:
                switch (key) {
                    case 4:
                    case 1028:
                        // Moving the choice applies the music setting at once; the soft keys then
                        // confirm and return.
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                        if (menuCursor == 0) {
                            musicOn = true;
                        } else {
                            musicOn = false;
                        }
                        return;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                        if (menuCursor == 0) {
                            musicOn = true;
                        } else {
                            musicOn = false;
                        }
                        return;
                    case 32768:
                    case 65536:
                        if (hasStarted) {
                            screenState = 10;
                            enterGameMenu();
                        } else {
                            screenState = 4;
                            musicPlayer.switchTrack("/music/menu", true, 1);
                        }
                        if (menuCursor == 0) {
                            musicOn = true;
                            musicPlayer.resume();
                        } else {
                            musicOn = false;
                            musicPlayer.release();
                        }
                        menuCursor = 0;
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
            case 7:
                switch (key) {
                    case 4:
                    case 1028:
                    case 4112:
                        TextPager.prevListPage();
                        return;
                    case 256:
                    case 2304:
                    case 8256:
                        TextPager.nextListPage();
                        return;
                    case 32768:
                    case 65536:
                        if (hasStarted) {
                            screenState = 10;
                        } else {
                            screenState = 4;
                        }
                        menuCursor = 0;
                        TextPager.resetListPage();
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (key) {
                    case 65536:
                        screenState = lastStage;
                        if (musicOn && musicPlayer.player != null && musicPlayer.player.getState() != Player.STARTED) {
                            try {
                                musicPlayer.player.start();
                                return;
                            } catch (Exception ex) {
                                System.out.println("Подвесные после восстановления. Открыть музыку не так.!" + ex);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                switch (key) {
                    case 16:
                    case 4112:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 4 : menuCursor - 1);
                        return;
                    case 32:
                    case 16416:
                    case 32768:
                        switch (menuCursor) {
                            case 0:
                                screenState = 14;
                                break;
                            case 1:
                                // Going back to the main menu discards unsaved progress. State is
                                // reset and the stage is snapped to its hub, and Продолжить then
                                // reloads the save.
                                resetState();
                                clearCellFlags();
                                if (stage < 10) {
                                    stage = 1;
                                } else {
                                    stage = 10;
                                }
                                level = 1;
                                bonusPending = false;
                                TextPager.resetSlide();
                                TextPager.reset(false);
                                menuCursor = 0;
                                TileMap.releaseImages();
                                Actor.releaseImages();
                                if (stageImage != null) {
                                    stageImage = null;
                                }
                                System.gc();
                                screenState = 4;
                                break;
                            case 2:
                                screenState = 5;
                                if (musicOn) {
                                    menuCursor = 0;
                                    break;
                                }
                                menuCursor = 1;
                                break;
                            case 3:
                                screenState = 6;
                                break;
                            case 4:
                                screenState = 8;
                                GameMidlet.exitApp();
                                break;
                            default:
                                break;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        menuCursor = 0;
                        break;
                    case 64:
                    case 8256:
                        menuCursor = (byte) (menuCursor + 1 > 4 ? 0 : menuCursor + 1);
                        return;
                    case 65536:
                        return;
                    default:
                        break;
                }
                return;
            case 11:
                switch (key) {
                    case 65536:
                        screenState = 4;
                        cartoonFrames = null;
                        animFrame = 0;
                        coins = 0;
                        lineIndex = 0;
                        musicPlayer.switchTrack("/music/menu", true, 1);
                        if (loadGameState()) {
                            menuCursor = 1;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 14:
                if (bonusPending) {
                    switch (key) {
                        // This is the game-over screen. 32768 reloads the save at its hub with 200
                        // health, and 65536 goes to the main menu.
                        case 32768:
                            resetState();
                            loadGameState();
                            clearCellFlags();
                            if (stage < 10) {
                                stage = 1;
                            } else {
                                stage = 10;
                            }
                            level = 1;
                            screenState = 13;
                            health = 200;
                            bonusPending = false;
                            TextPager.resetSlide();
                            menuCursor = 0;
                            TileMap.releaseImages();
                            Actor.releaseImages();
                            if (stageImage != null) {
                                stageImage = null;
                            }
                            System.gc();
                            return;
                        case 65536:
                            resetState();
                            clearCellFlags();
                            if (stage < 10) {
                                stage = 1;
                            } else {
                                stage = 10;
                            }
                            level = 1;
                            screenState = 4;
                            health = 200;
                            bonusPending = false;
                            TextPager.resetSlide();
                            menuCursor = 0;
                            TileMap.releaseImages();
                            Actor.releaseImages();
                            if (stageImage != null) {
                                stageImage = null;
                            }
                            System.gc();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (overlayActive) {
                    return;
                }
                if (switchRequested) {
                    return;
                }
                if (!challengeOpen && !challengeDone) {
                    if (!dialogOpen && !sceneDone) {
                        if (confirmDialog) {
                            handleTalkInput(key);
                            return;
                        }
                        if (!cutscenePlaying && !dialogOpen && !sceneDone && !confirmDialog && !challengeOpen && !challengeDone) {
                            switch (key) {
                                case 1:
                                    // drink a potion: restore half of the maximum health
                                    if (potionCount > 0) {
                                        if ((health += maxHealth * 5 / 10) >= maxHealth) {
                                            health = maxHealth;
                                        }
                                        potionCount--;
                                    }
                                    break;
                                case 2:
                                case 4:
                                case 8:
                                case 16:
                                case 32:
                                case 64:
                                case 128:
                                case 256:
                                case 1028:
                                case 2304:
                                case 4112:
                                case 8256:
                                case 16416:
                                    // progressFlags[15] holds the tutorial step. At step 3 every
                                    // move key shows 189 (learn the skill first) instead of
                                    // moving, and at step 7 it shows 186 (press 9). The return
                                    // skips the player's input.
                                    if (progressFlags[15] == 3) {
                                        setNextScreen(189);
                                        return;
                                    }
                                    if (progressFlags[15] == 7) {
                                        setNextScreen(186);
                                        return;
                                    }
                                    break;
                                case 32768:
                                    screenState = 10;
                                    break;
                                case 65536:
                                    // The character menu opens only for a sprite of kind 0.
                                    if (SpriteManager.sprites[activeSlot].kind != 0) {
                                        return;
                                    }
                                    screenState = 22;
                                    menuCursor = 0;
                                    break;
                                case 262144:
                                    screenState = 30;
                                    break;
                                case 524288:
                                    screenState = 29;
                                    menuCursor = 0;
                                    regionInfoShown = true;
                                    TextPager.reset(false);
                                    break;
                                default:
                                    break;
                            }
                            // Input goes to the active slot's own handler; slots above 3 get no
                            // input.
                            switch (activeSlot) {
                                case 0:
                                    SpriteManager.sprites[activeSlot].tryAction(key);
                                    break;
                                case 1:
                                    SpriteManager.sprites[activeSlot].tryAttackInput(key);
                                    break;
                                case 2:
                                    SpriteManager.sprites[activeSlot].tryGuardInput(key);
                                    break;
                                case 3:
                                    SpriteManager.sprites[activeSlot].tryJumpInput(key);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (key) {
                                case 32:
                                case 16416:
                                case 32768:
                                    switch (dialogId) {
                                        case 197:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(174);
                                            break;
                                        case 198:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(175);
                                            break;
                                        case 199:
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            setNextScreen(176);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (TextPager.isPageDone()) {
                                        // last page of the dialog: run what follows it
                                        if (!TextPager.nextPage()) {
                                            // cutscenePlaying must be false before the
                                            // setNextScreen calls below, or the chained dialog
                                            // would be dropped.
                                            cutscenePlaying = false;
                                            TextPager.reset(false);
                                            switch (dialogId) {
                                                case 0:
                                                    setNextScreen(1);
                                                    break;
                                                case 1:
                                                    setNextScreen(2);
                                                    break;
                                                case 2:
                                                    setNextScreen(3);
                                                    break;
                                                case 3:
                                                    setNextScreen(4);
                                                    break;
                                                case 4:
                                                    setNextScreen(5);
                                                    break;
                                                case 5:
                                                    setNextScreen(6);
                                                    break;
                                                case 6:
                                                    dialogOpen = true;
                                                    activeStage = 0;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 7:
                                                    setNextScreen(8);
                                                    break;
                                                case 8:
                                                    setNextScreen(9);
                                                    break;
                                                case 9:
                                                    setNextScreen(10);
                                                    break;
                                                case 10:
                                                    dialogOpen = true;
                                                    activeStage = 1;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 11:
                                                    setNextScreen(181);
                                                    break;
                                                case 12:
                                                    setNextScreen(13);
                                                    break;
                                                case 13:
                                                    setNextScreen(14);
                                                    break;
                                                case 14:
                                                    dialogOpen = true;
                                                    activeStage = 3;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 15:
                                                    setNextScreen(16);
                                                    break;
                                                case 16:
                                                    setNextScreen(17);
                                                    break;
                                                case 17:
                                                    setNextScreen(18);
                                                    break;
                                                case 20:
                                                    setNextScreen(21);
                                                    break;
                                                case 21:
                                                    sceneDone = true;
                                                    break;
                                                case 22:
                                                    progressFlags[2] = 1;
                                                    break;
                                                case 23:
                                                    setNextScreen(24);
                                                    break;
                                                case 24:
                                                    progressFlags[2] = 3;
                                                    break;
                                                case 25:
                                                    setNextScreen(26);
                                                    break;
                                                case 26:
                                                    progressFlags[2] = 4;
                                                    break;
                                                case 27:
                                                    setNextScreen(28);
                                                    break;
                                                case 28:
                                                    setNextScreen(29);
                                                    break;
                                                case 29:
                                                    setNextScreen(30);
                                                    break;
                                                case 30:
                                                    dialogOpen = true;
                                                    activeStage = 4;
                                                    gridMarks[activeStage] = 2;
                                                    progressFlags[2] = 5;
                                                    break;
                                                case 31:
                                                    setNextScreen(32);
                                                    break;
                                                case 32:
                                                    setNextScreen(33);
                                                    break;
                                                case 33:
                                                    setNextScreen(34);
                                                    break;
                                                case 34:
                                                    progressFlags[5] = 1;
                                                    SpriteManager.activatePhase(4);
                                                    break;
                                                case 35:
                                                    setNextScreen(36);
                                                    break;
                                                case 36:
                                                    if (bufferBytes[1] == 1) {
                                                        bufferBytes[1] = 2;
                                                    }
                                                    dialogX = -1;
                                                    dialogY = -1;
                                                    clearCellFlags();
                                                    progressFlags[6] = -1;
                                                    level = 1;
                                                    stage = 1;
                                                    if (bufferBytes[0] == 1) {
                                                        bufferBytes[0] = 2;
                                                    }
                                                    saveGameState();
                                                    screenState = 13;
                                                    break;
                                                case 37:
                                                case 38:
                                                case 39:
                                                case 40:
                                                case 41:
                                                case 42:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 43:
                                                    dialogOpen = true;
                                                    activeStage = 5;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 44:
                                                    setNextScreen(45);
                                                    break;
                                                case 45:
                                                    setNextScreen(46);
                                                    break;
                                                case 47:
                                                    setNextScreen(48);
                                                    break;
                                                case 48:
                                                    setNextScreen(49);
                                                    break;
                                                case 50:
                                                case 51:
                                                case 52:
                                                case 53:
                                                case 54:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 55:
                                                    if (bufferBytes[2] == 1) {
                                                        bufferBytes[2] = 2;
                                                    }
                                                    dialogX = -1;
                                                    dialogY = -1;
                                                    clearCellFlags();
                                                    level = 1;
                                                    stage = 1;
                                                    if (bufferBytes[0] == 2) {
                                                        bufferBytes[0] = 3;
                                                    }
                                                    progressFlags[6] = -1;
                                                    saveGameState();
                                                    screenState = 13;
                                                    break;
                                                case 56:
                                                case 57:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 58:
                                                    dialogOpen = true;
                                                    activeStage = 6;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 59:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 60:
                                                    sceneDone = true;
                                                    break;
                                                case 61:
                                                case 62:
                                                case 63:
                                                case 64:
                                                case 65:
                                                case 66:
                                                case 67:
                                                case 68:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 69:
                                                    dialogOpen = true;
                                                    activeStage = 7;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 70:
                                                case 71:
                                                case 72:
                                                case 73:
                                                case 74:
                                                case 75:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 77:
                                                    progressFlags[9] = 10;
                                                    break;
                                                case 79:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 80:
                                                    sceneDone = true;
                                                    break;
                                                case 82:
                                                case 83:
                                                case 86:
                                                case 186:
                                                case 189:
                                                case 164:
                                                case 196:
                                                    // These messages can recur: item pickups (82, 83),
                                                    // no money (86), the tutorial prompts (186, 189), a
                                                    // skill point (164) and the greeting (196). The id
                                                    // is cleared because setNextScreen refuses the id
                                                    // still held in dialogId.
                                                    dialogId = -1;
                                                    break;
                                                case 84:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 85:
                                                    // pay money to raise the team level
                                                    switch (maxRage) {
                                                        case 2:
                                                            if (money >= 1000) {
                                                                maxRage++;
                                                                pillCount -= 10;
                                                                money -= 1000;
                                                                dialogId = -1;
                                                            } else {
                                                                setNextScreen(dialogId + 1);
                                                            }
                                                            break;
                                                        case 3:
                                                            if (money >= 1500) {
                                                                maxRage++;
                                                                pillCount -= 10;
                                                                money -= 1500;
                                                                dialogId = -1;
                                                            } else {
                                                                setNextScreen(dialogId + 1);
                                                            }
                                                            break;
                                                        case 4:
                                                            if (money >= 3000) {
                                                                maxRage++;
                                                                pillCount -= 10;
                                                                money -= 3000;
                                                                dialogId = -1;
                                                            } else {
                                                                setNextScreen(dialogId + 1);
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                case 87:
                                                case 88:
                                                case 89:
                                                case 90:
                                                case 91:
                                                case 92:
                                                case 93:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 94:
                                                    dialogOpen = true;
                                                    activeStage = 8;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 96:
                                                case 97:
                                                case 98:
                                                case 100:
                                                case 101:
                                                case 103:
                                                case 104:
                                                case 105:
                                                case 106:
                                                case 107:
                                                case 108:
                                                case 109:
                                                case 110:
                                                case 111:
                                                case 113:
                                                case 114:
                                                case 115:
                                                case 116:
                                                case 117:
                                                case 118:
                                                case 119:
                                                case 120:
                                                case 122:
                                                case 123:
                                                case 125:
                                                case 126:
                                                case 127:
                                                case 130:
                                                case 131:
                                                case 132:
                                                case 133:
                                                case 134:
                                                case 135:
                                                case 136:
                                                case 138:
                                                case 139:
                                                case 140:
                                                case 144:
                                                case 145:
                                                case 146:
                                                case 158:
                                                case 159:
                                                case 165:
                                                case 166:
                                                case 167:
                                                case 168:
                                                case 169:
                                                case 170:
                                                case 171:
                                                case 177:
                                                case 182:
                                                case 192:
                                                case 193:
                                                    setNextScreen(dialogId + 1);
                                                    break;
                                                case 99:
                                                    progressFlags[10] = 2;
                                                    break;
                                                case 102:
                                                    progressFlags[10] = 4;
                                                    break;
                                                case 112:
                                                    if (bufferBytes[10] == 1) {
                                                        bufferBytes[10] = 2;
                                                    }
                                                    dialogX = -1;
                                                    dialogY = -1;
                                                    clearCellFlags();
                                                    level = 1;
                                                    stage = 10;
                                                    bufferBytes[9] = 2;
                                                    progressFlags[6] = -1;
                                                    saveGameState();
                                                    screenState = 13;
                                                    break;
                                                case 121:
                                                    dialogOpen = true;
                                                    activeStage = 9;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 128:
                                                    progressFlags[12] = 1;
                                                    break;
                                                case 137:
                                                    if (bufferBytes[11] == 1) {
                                                        bufferBytes[11] = 2;
                                                    }
                                                    dialogX = -1;
                                                    dialogY = -1;
                                                    clearCellFlags();
                                                    level = 1;
                                                    stage = 10;
                                                    bufferBytes[9] = 3;
                                                    progressFlags[6] = -1;
                                                    saveGameState();
                                                    screenState = 13;
                                                    break;
                                                case 141:
                                                    bufferBytes[9] = 4;
                                                    dialogOpen = true;
                                                    activeStage = 10;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 147:
                                                    dialogOpen = true;
                                                    activeStage = 11;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 148:
                                                case 150:
                                                case 151:
                                                case 153:
                                                case 154:
                                                case 156:
                                                    overlayActive = true;
                                                    break;
                                                case 149:
                                                    // This runs at the end of a round in the final
                                                    // stage. Once the last fight is done, round 1
                                                    // (branchMode 3) or round 2 (branchMode 2) moves to
                                                    // the round's closing dialog. Otherwise the curtain
                                                    // runs to bring in the next fighter.
                                                    if (bufferBytes[12] == 1) {
                                                        if (branchMode == 3) {
                                                            setNextScreen(152);
                                                            break;
                                                        }
                                                        curtainState = 1;
                                                        break;
                                                    }
                                                    if (bufferBytes[12] == 2) {
                                                        if (branchMode == 2) {
                                                            setNextScreen(155);
                                                            break;
                                                        }
                                                        curtainState = 1;
                                                        break;
                                                    }
                                                    if (bufferBytes[12] == 3) {
                                                        curtainState = 1;
                                                    }
                                                    break;
                                                case 152:
                                                    // Round 1 is won: the game returns to the map, the
                                                    // next round opens, branchMode restarts and progress
                                                    // is saved.
                                                    screenState = 27;
                                                    branchMode = 1;
                                                    bufferBytes[12] = 2;
                                                    saveGameState();
                                                    break;
                                                case 155:
                                                    // Round 2 is won: the same as round 1, but opening
                                                    // round 3.
                                                    screenState = 27;
                                                    branchMode = 1;
                                                    bufferBytes[12] = 3;
                                                    saveGameState();
                                                    break;
                                                case 157:
                                                    progressFlags[13] = 0;
                                                    break;
                                                case 160:
                                                    // The game is finished. The round marker goes back
                                                    // to 1, and the ending text scrolls in state 12.
                                                    bufferBytes[12] = 1;
                                                    progressFlags[13] = -1;
                                                    saveGameState();
                                                    screenState = 12;
                                                    break;
                                                case 161:
                                                    confirmDialog = true;
                                                    TextPager.reset(false);
                                                    break;
                                                case 162:
                                                    bufferBytes[0] = 4;
                                                    stage = 1;
                                                    screenState = 13;
                                                    saveGameState();
                                                    break;
                                                case 163:
                                                    stage = 10;
                                                    screenState = 13;
                                                    saveGameState();
                                                    break;
                                                case 173:
                                                    confirmDialog = true;
                                                    TextPager.reset(false);
                                                    break;
                                                case 174:
                                                    challengeOpen = true;
                                                    selectedIndex = 12;
                                                    gridMarks[selectedIndex] = 2;
                                                    break;
                                                case 175:
                                                    challengeOpen = true;
                                                    selectedIndex = 13;
                                                    gridMarks[selectedIndex] = 2;
                                                    break;
                                                case 176:
                                                    challengeOpen = true;
                                                    selectedIndex = 14;
                                                    gridMarks[selectedIndex] = 2;
                                                    break;
                                                case 178:
                                                    setNextScreen(20);
                                                    break;
                                                case 181:
                                                    dialogOpen = true;
                                                    activeStage = 2;
                                                    gridMarks[activeStage] = 2;
                                                    break;
                                                case 185:
                                                    setNextScreen(190);
                                                    break;
                                                case 187:
                                                    setNextScreen(12);
                                                    break;
                                                case 188:
                                                    screenState = 24;
                                                    break;
                                                case 190:
                                                    badgeCount = 1;
                                                    progressFlags[15] = 7;
                                                    break;
                                                case 191:
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].hp = 2000;
                                                    levelData[3] = 0;
                                                    levelData[4] = 0;
                                                    levelData[5] = 0;
                                                    break;
                                                case 194:
                                                    progressFlags[15] = 10;
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].setAction(1, 1);
                                                    SpriteManager.sprites[SpriteManager.sprites.length - 1].setFacing(false);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        break;
                                    }
                                    // The page is not finished yet. Only bottom-box dialogs jump
                                    // to the full page on this key; centred messages (speaker -1)
                                    // are left to reveal on their own.
                                    if (dialogSpeakers[dialogId][0] != -1) {
                                        TextPager.showAllLines();
                                    }
                                    break;
                                case 65536:
                                    // This is the right soft key. For the rage prompts 84 to 86 it
                                    // closes the dialog, unless nextPage moves on to another page.
                                    // For 197 to 199 it declines and reopens the challenge choice.
                                    // Other dialogs ignore it.
                                    if (dialogId != 84 && dialogId != 85 && dialogId != 86 || TextPager.nextPage()) {
                                        if (dialogId != 197 && dialogId != 198 && dialogId != 199) {
                                            break;
                                        }
                                        confirmDialog = true;
                                        cutscenePlaying = false;
                                        dialogId = -1;
                                        TextPager.reset(false);
                                        break;
                                    }
                                    cutscenePlaying = false;
                                    dialogId = -1;
                                    TextPager.reset(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (talkReady) {
                            switch (key) {
                                case 32:
                                case 16416:
                                case 32768:
                                    handleTalkInput(key);
                                    break;
                                default:
                                    break;
                            }
                        }
                        return;
                    }
                    switch (key) {
                        case 32768:
                            updateItemUse();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                switch (key) {
                    case 32768:
                        updateRewards();
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                // a saved game exists: confirm deleting it before starting anew
                switch (key) {
                    case 32:
                    case 16416:
                    case 32768:
                        // The save is deleted only after the whole message has been shown.
                        if (TextPager.isPageDone()) {
                            TextPager.showAllLines();
                            try {
                                RecordStore.deleteRecordStore(nameText);
                            } catch (RecordStoreException ex) {
                            }
                            stage = 1;
                            resetState();
                            screenState = 13;
                            TextPager.reset(false);
                            return;
                        }
                        break;
                    case 65536:
                        screenState = 4;
                        break;
                    default:
                        break;
                }
                return;
            case 21:
                switch (key) {
                    case 4:
                    case 1028:
                        if (rankState == -1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                            return;
                        }
                        if (rankState == 1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 0 : menuCursor - 1);
                            return;
                        }
                        break;
                    case 32:
                    case 16416:
                    case 32768:
                        if (rankState == -1) {
                            switch (menuCursor) {
                                case 0:
                                    pointsForm = new PointsForm((byte) 1);
                                    GameMidlet.display.setCurrent(pointsForm.form);
                                    if (pointsForm.result == 2) {
                                        pointsForm.form = null;
                                    }
                                    break;
                                case 1:
                                    pointsForm = new PointsForm((byte) 2);
                                    GameMidlet.display.setCurrent(pointsForm.form);
                                    break;
                                default:
                                    break;
                            }
                            menuCursor = 0;
                        }
                        break;
                    case 256:
                    case 2304:
                        if (rankState == -1) {
                            menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                            return;
                        }
                        if (rankState == 1) {
                            menuCursor = (byte) (menuCursor + 1 > 10 ? 10 : menuCursor + 1);
                            return;
                        }
                        break;
                    case 65536:
                        switch (rankState) {
                            case -1:
                                if (menuImages != null) {
                                    menuImages = null;
                                }
                                screenState = 4;
                                resetRanking();
                                break;
                            case 0:
                            case 1:
                                rankState = -1;
                                resetRanking();
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        return;
                    default:
                        break;
                }
                return;
            case 22:
                switch (key) {
                    case 4:
                    case 1028:
                        // The cursor is clamped to 0 to 3 here, not wrapped.
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 0 : menuCursor - 1);
                        break;
                    case 32:
                    case 16416:
                    case 32768:
                        switch (menuCursor) {
                            case 0:
                                screenState = 23;
                                break;
                            case 1:
                                screenState = 24;
                                break;
                            case 2:
                                screenState = 25;
                                break;
                            case 3:
                                screenState = 26;
                                break;
                            case 4:
                                screenState = 31;
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        break;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 3 ? 3 : menuCursor + 1);
                        break;
                    case 65536:
                        screenState = 14;
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        if (fontImage != null) {
                            fontImage = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                return;
            case 23:
                switch (key) {
                    case 512:
                        // Key 512 cycles the fighting style from 0 to badgeCount. badgeCount rises
                        // to 1 with dialog 190.
                        menuCursor = (byte) (menuCursor + 1 > badgeCount ? 0 : menuCursor + 1);
                        actionMode = menuCursor;
                        break;
                    case 32768:
                    case 65536:
                        screenState = 22;
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                switch (key) {
                    case 4:
                    case 1028:
                        if (!buyPromptOpen) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 2 : menuCursor - 1);
                            animFrame = 0;
                            break;
                        }
                        return;
                    case 16:
                    case 4112:
                        if (!buyPromptOpen) {
                            // animFrame holds the selected column here, wrapping from 0 to 2.
                            animFrame = animFrame - 1 < 0 ? 2 : (int) (byte) (animFrame - 1);
                            break;
                        }
                        return;
                    case 32:
                    case 16416:
                    case 32768:
                        // only items not owned yet (-1) can be bought
                        if (levelData[menuCursor * 3 + animFrame] == -1) {
                            if (buyPromptOpen) {
                                buyPromptOpen = false;
                            } else {
                                buyPromptOpen = true;
                            }
                            // Buying takes two presses. The first opens the prompt and sets
                            // canAfford if skill points and money suffice. The second closes the
                            // prompt and, if canAfford was set, marks the skill learned and pays
                            // itemFrames[index], which is {points, money}. Buying index 1 also
                            // moves the tutorial from step 3 to step 4.
                            if (canAfford) {
                                levelData[menuCursor * 3 + animFrame] = 0;
                                canAfford = false;
                                addRewards(-itemFrames[menuCursor * 3 + animFrame][1], 0, -itemFrames[menuCursor * 3 + animFrame][0], 0);
                                if (menuCursor * 3 + animFrame == 1 && progressFlags[15] == 3) {
                                    progressFlags[15] = 4;
                                }
                            }
                            if (buyPromptOpen && skillPoints >= itemFrames[menuCursor * 3 + animFrame][0] && money >= itemFrames[menuCursor * 3 + animFrame][1]) {
                                canAfford = true;
                            }
                            break;
                        }
                        return;
                    case 64:
                    case 8256:
                        if (!buyPromptOpen) {
                            animFrame = animFrame + 1 > 2 ? 0 : (int) (byte) (animFrame + 1);
                            break;
                        }
                        return;
                    case 256:
                    case 2304:
                        if (!buyPromptOpen) {
                            menuCursor = (byte) (menuCursor + 1 > 2 ? 0 : menuCursor + 1);
                            animFrame = 0;
                            break;
                        }
                        return;
                    case 65536:
                        if (!buyPromptOpen) {
                            screenState = 22;
                            menuCursor = 0;
                            animFrame = 0;
                            if (panelImages != null) {
                                panelImages = null;
                            }
                        } else {
                            buyPromptOpen = false;
                            canAfford = false;
                        }
                        TextPager.reset(false);
                        return;
                    default:
                        return;
                }
                TextPager.reset(false);
                return;
            case 25:
                switch (key) {
                    case 4:
                    case 1028:
                        // The cursor only moves when both bag slots are in use.
                        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
                            menuCursor = (byte) (menuCursor - 1 < 0 ? 1 : menuCursor - 1);
                        }
                        break;
                    case 256:
                    case 2304:
                        if (bagSlots[0] != -1 && bagSlots[1] != -1) {
                            menuCursor = (byte) (menuCursor + 1 > 1 ? 0 : menuCursor + 1);
                        }
                        break;
                    case 32768:
                    case 65536:
                        screenState = 22;
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                animFrame = 0;
                frameCounter = 0;
                return;
            case 26:
                switch (key) {
                    case 32:
                    case 16416:
                    case 32768:
                        if (TextPager.isPageDone()) {
                            if (!TextPager.nextPage()) {
                                TextPager.reset(false);
                                return;
                            }
                            break;
                        }
                        TextPager.showAllLines();
                        break;
                    case 65536:
                        screenState = 22;
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        TextPager.reset(false);
                        return;
                    default:
                        break;
                }
                return;
            case 27:
                if (regionInfoShown) {
                    // map menuCursor moves between stage markers; stages from 10 on use the second map
                    switch (key) {
                        case 4:
                        case 1028:
                            if (stage >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 4;
                                        break;
                                    case 15:
                                        menuCursor = 5;
                                        break;
                                    case 16:
                                        menuCursor = 0;
                                        break;
                                    case 17:
                                        menuCursor = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 2:
                                    menuCursor = 6;
                                    break;
                                case 4:
                                    menuCursor = 1;
                                    break;
                                case 6:
                                    menuCursor = 5;
                                    break;
                                case 7:
                                    menuCursor = 0;
                                    break;
                                case 8:
                                    menuCursor = 3;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16:
                        case 4112:
                            if (stage >= 10) {
                                switch (menuCursor + 9) {
                                    case 10:
                                        menuCursor = 4;
                                        break;
                                    case 14:
                                        menuCursor = 0;
                                        break;
                                    case 15:
                                        menuCursor = 2;
                                        break;
                                    case 16:
                                        menuCursor = 8;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 5;
                                    break;
                                case 4:
                                    menuCursor = 0;
                                    break;
                                case 8:
                                    menuCursor = 7;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 32:
                        case 16416:
                            if (stage >= 10) {
                                // The selected region index plus one is the stage. For example,
                                // cursor 3 on the USA map is region 12, which is stage 13. Locked
                                // regions (0) ignore the key.
                                if (bufferBytes[menuCursor + 9] > 0) {
                                    screenState = 13;
                                    stage = (byte) (menuCursor + 1 + 9);
                                    menuCursor = 0;
                                    regionInfoShown = false;
                                    if (mapImages != null) {
                                        mapImages = null;
                                    }
                                    if (menuImages != null) {
                                        menuImages = null;
                                    }
                                    saveGameState();
                                }
                                break;
                            }
                            if (bufferBytes[menuCursor] > 0) {
                                screenState = 13;
                                stage = (byte) (menuCursor + 1);
                                menuCursor = 0;
                                regionInfoShown = false;
                                if (mapImages != null) {
                                    mapImages = null;
                                }
                                if (menuImages != null) {
                                    menuImages = null;
                                }
                                saveGameState();
                            }
                            break;
                        case 64:
                        case 8256:
                            if (stage >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 5;
                                        break;
                                    case 11:
                                        menuCursor = 6;
                                        break;
                                    case 13:
                                        menuCursor = 1;
                                        break;
                                    case 17:
                                        menuCursor = 7;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 4;
                                    break;
                                case 5:
                                    menuCursor = 0;
                                    break;
                                case 7:
                                    menuCursor = 8;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 256:
                        case 2304:
                            if (stage >= 10) {
                                switch (menuCursor + 9) {
                                    case 9:
                                        menuCursor = 7;
                                        break;
                                    case 12:
                                        menuCursor = 8;
                                        break;
                                    case 13:
                                        menuCursor = 0;
                                        break;
                                    case 14:
                                        menuCursor = 6;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    menuCursor = 7;
                                    break;
                                case 1:
                                    menuCursor = 4;
                                    break;
                                case 3:
                                    menuCursor = 8;
                                    break;
                                case 5:
                                    menuCursor = 6;
                                    break;
                                case 6:
                                    menuCursor = 2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    if (TextPager.isPageDone()) {
                        TextPager.reset(false);
                        return;
                    }
                    TextPager.showAllLines();
                    return;
                }
                return;
            case 29:
                switch (key) {
                    case 65536:
                    case 524288:
                        regionInfoShown = false;
                        if (mapImages != null) {
                            mapImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        screenState = 14;
                        break;
                    default:
                        break;
                }
                return;
            case 30:
                switch (key) {
                    case 65536:
                    case 262144:
                        screenState = 14;
                        if (mapImages != null) {
                            mapImages = null;
                        }
                        if (menuImages != null) {
                            menuImages = null;
                        }
                        if (fontImage != null) {
                            fontImage = null;
                        }
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        System.gc();
                        break;
                    default:
                        break;
                }
                return;
            case 31:
                switch (key) {
                    case 4:
                    case 1028:
                        menuCursor = (byte) (menuCursor - 1 < 0 ? 3 : menuCursor - 1);
                        break;
                    case 256:
                    case 2304:
                        menuCursor = (byte) (menuCursor + 1 > 3 ? 0 : menuCursor + 1);
                        break;
                    case 65536:
                        screenState = 22;
                        menuCursor = 0;
                        if (panelImages != null) {
                            panelImages = null;
                        }
                        break;
                    default:
                        break;
                }
                TextPager.reset(false);
                return;
            default:
                break;
        }
    }










	// Прямоугольник диалога: x, y, ширина, высота







      public final void handleKeyRelease(int key) {
            // Releasing any key during play stops the walk of slot 0; other slots get nothing.
            switch(  screenState)
	      {
	  	case 14:
	          flagStaticH = false;

	          switch (activeSlot) {
	          case 0:
	          SpriteManager.sprites[activeSlot].stopWalking();break;
	          }
	  	   break;
	  	}
        }

    public static void showTalkPrompt(int sel)
        {
            // A negative sel focuses on the player's own slot.
            if(sel < 0)
                focusSlot = activeSlot;
               else
                focusSlot = sel;
            talkReady = true;
        }

   //==== Вывод диалогового окна ====
	    private static void drawHint(String message, int x, int y, int w, int h)
	    {
		// Draws only while a quest or challenge hint is up. x, y, w and h are not used; the box is
		// fixed at (0, 100), 240 × 120.
		if(dialogOpen || sceneDone || challengeOpen || challengeDone)
		{
		    DrawUtil.fillBeveledBox(graphics, 0, 100, 240, 120, 0, 0xC89830, 0x8C8000, 0xFFEBCC);

		    TextPager.drawPagedText(graphics, message, 0x611700, (240-(238-GameUtil.font.stringWidth("В")))+6>>1, 106, 240 - GameUtil.font.stringWidth("В") - 6, 112);

		    // Если текст полностью вывелся — показываем кнопку "OK"
		    if(TextPager.isPageDone()) {
			    DrawUtil.drawNestedFrame(graphics, 10, 177, 45, 23, 0, 0xC89830, 0x8C8000);
		TextPager.drawOutlinedText(graphics, "ОК", 18, 180, 0x611700, -1, 0);
		    }
		}
	    }

	 public static void setNextScreen(int targetScreen)
	    {
		// A request is ignored while another dialog is playing, and also when it names the id
		// already in dialogId. Handlers clear cutscenePlaying before chaining to the next id.
		// Messages that can recur reset dialogId to -1 when they end, so they can be shown again.
		if(targetScreen == dialogId) return;
		 if(!cutscenePlaying)
		 {
		 indexStaticD = 0;
		     dialogId = targetScreen;
		 cutscenePlaying = true;
		 TextPager.reset(false);
		 }
	     }

         private void handleTalkInput(int key) {
               // Speaker kinds: 8 greets (196), 19 is the travel choice, and 20 is the challenge
               // choice. The first press opens that kind's dialog. When the dialog ends it sets
               // confirmDialog, and later presses move the choice.
               int kind = SpriteManager.sprites[focusSlot].kind;
               SpriteManager.sprites[activeSlot].onStageChange();

               switch(kind)
	  {
		  case 8:
		    if(talkReady){ setNextScreen( 196);talkReady = false;return;}
		  break;
		  case 19:
		    if(talkReady){ setNextScreen( 161);talkReady = false;return;}
                    if (confirmDialog) {
                    switch (key) {
                    case 4:
                    case 1028:
                                menuCursor =(byte)(menuCursor - 1 < 0 ? 1
                                        : menuCursor - 1);
                    return;
                    case 32:
                    case 16416:
                    case 32768:
                    // Travel goes from the USA hub (stage 10) back to Hong Kong, or from Hong Kong
                    // (stage 1) to the USA. Cancel only clears dialogId.
                    if (menuCursor == 0) {
                                    if (stage == 10) {
                                        setNextScreen( 162);
                                    } else if (stage == 1) {
                                        setNextScreen(163);
                                    }
                                } else if (menuCursor == 1) {
                                    dialogId = -1;
                                }
                    confirmDialog = false;
                    menuCursor = 0;
                    break;
                    case 256:
                    case 2304:
                                menuCursor = (byte)(menuCursor + 1 > 1 ? 0
                                        : menuCursor + 1);
                    return;
                    }
                    return;
                }

		  break;
		  case 20:
		    if(talkReady){ setNextScreen( 173);talkReady = false;return;}
                    if (confirmDialog) {
                    switch (key) {
                    case 4:
                    case 1028:
                                menuCursor = (byte)(menuCursor - 1 < 0 ? 3
                                        : menuCursor - 1);
                    return;
                    case 32:
                    case 16416:
                    case 32768:
                    // Entries 0 to 2 ask to confirm challenges 1 to 3; entry 3 cancels.
                    if (menuCursor == 0) {
                    setNextScreen( 197);
                    } else if (menuCursor == 1) {
                    setNextScreen( 198);
                    } else if (menuCursor == 2) {
                    setNextScreen(199);
                    } else if (menuCursor == 3) {
                                    dialogId = -1;
                                }
                    confirmDialog = false;
                    menuCursor = 0;
                    break;
                    case 256:
                    case 2304:
                                menuCursor = (byte)(menuCursor + 1 > 3 ? 0
                                        : menuCursor + 1);
                    return;
                    }
                }

		  break;

		  }
      }

       private void updateRewards() {
     // This is the same flow for challenges, indexed by selectedIndex 12 to 14 (stages 19 to 21).
     // The challenge always takes bag slot 0 as 1. A quest already in slot 0 moves to slot 1, and
     // it moves back when the challenge ends.
     if(TextPager.isPageDone())
     {
 if(TextPager.nextPage()){
 return;
 }
           TextPager.reset(false);

        if (challengeOpen)
        {
        // Both branches break, so only slot 0 is examined.
        for (int i = 0, n = bagSlots.length; i < n; i++)
        {
            if (bagSlots[i] == -1)
            {
                bagSlots[i] = 1;
                break;
            }
            else
            {
                bagSlots[0] = 1;
                bagSlots[1] = 0;
                break;
            }
        }
    }
                  if (challengeOpen) {
            challengeOpen = false;
            clearCellFlags();
            byteStaticD = 0;
            switch (selectedIndex) {
            case 12:
                stage = 19;
                screenState =  13;
                saveGameState();
                break;
            case 13:
                stage = 20;
                screenState =  13;
                saveGameState();
                break;
            case 14:
                stage = 21;
                level = 1;
                screenState =  13;
                saveGameState();
                break;
            }
        }
        if (challengeDone) {
                switch(selectedIndex)
                {
                    case 12:
                        addRewards(100,50,0,0);
                        // Experience is added directly and may pass the threshold. The next game
                        // frame levels up once and resets experience to 0.
                        experience+=50;
                        stage = 10;
                        saveGameState();
                        screenState =  13;
                    break;
                    case 13:
                        addRewards(300,100,0,0);
                        experience+=100;
                        stage = 10;
                        saveGameState();
                        screenState =  13;
                    break;
                    case 14:
                        addRewards(500,150,0,0);
                        experience+=150;
                        stage = 10;
                        level = 1;
                        saveGameState();
                        screenState =  13;
                    break;
                }
            bagSlots[0] = -1;
            for (int i = 0, n = bagSlots.length; i < n; i++) {

                if (bagSlots[1] == 0)
                {
                    bagSlots[0] = 0;
                    bagSlots[1] = -1;

                }
            }
            clearCellFlags();
            challengeDone = false;
            gridMarks[selectedIndex] = 0;
            selectedIndex = -1;
        }
     }
     }

       private void updateItemUse() {
    // This runs when a quest hint is confirmed, and until the last page is shown the key only
    // turns pages. A new quest (dialogOpen) takes the first free bag slot as 0 and starts its
    // action. A finished quest (sceneDone) pays the reward shown in hintTextsAlt, frees its slot,
    // sets its gridMarks entry to 0 and clears activeStage.
    if(TextPager.isPageDone())
    {
 if(TextPager.nextPage()){
 return;
 }
 TextPager.reset(false);

        if (dialogOpen) {

for (int i = 0, n = bagSlots.length; i < n; i++) {
if (bagSlots[i] == -1)
{
bagSlots[i] = 0;
break;
}

}
        }
        if (dialogOpen) {
            dialogOpen = false;
            switch (activeStage) {
            case 0:
                switchRequested = true;
                break;
            case 1:
         		switchRequested = true;
                break;

            case 2:

            	SpriteManager.sprites[(SpriteManager.sprites.length-1)].flags[2] = true;
            	SpriteManager.sprites[(SpriteManager.sprites.length-1)].flags[3] = true;
        		SpriteManager.sprites[(SpriteManager.sprites.length-1)].setAction(1, 1);
        		SpriteManager.sprites[(SpriteManager.sprites.length-1)].setFacing(true);

                progressFlags[15] = 0;
                break;
           case 4:
              progressFlags[2] = (byte) 6;
              SpriteManager.activatePhase(3);
                    break;
           case 7:
               progressFlags[9] = 3;
                   break;
           case 10:
               setNextScreen(142);
                   break;
           case 11:
               eventStep = 3;
                   break;
           case 12:
                stage = 19;
                screenState =  13;
                saveGameState();
                break;
            case 13:
                stage = 20;
                screenState =  13;
                saveGameState();
                break;
            case 14:
                stage = 21;
                level = 1;
                screenState =  13;
                saveGameState();
                break;
            }
        }
        if (sceneDone) {
                switch(activeStage)
                {
                    case 0:
                        addRewards(20,10,0,0);
                        setNextScreen(7);
                    break;
                    case 1:
                        addRewards(800,20,0,0);

                        setNextScreen(11);
                    break;
                    case 2:
                        addRewards(40,40,1,0);
                        setNextScreen(187);
                        badgeCount = 0;
        		actionMode = 0;
        		levelData[3] = -1;
        		levelData[4] = -1;
        		levelData[5] = -1;
                    break;
                    case 3:
                        addRewards(40,20,0,1);
                        progressFlags[2] = 0;
                   break;
                   case 4:
                        addRewards(400,80,0,2);
                        setNextScreen(31);
                   break;
                   case 5:
                        addRewards(500,100,0,0);
                        setNextScreen(50);
                   break;
                   case 6:
                        addRewards(100,50,0,0);
                        setNextScreen(61);
                   break;
                   case 7:
                        addRewards(600,150,0,0);
                        if(bufferBytes[3] == 1) bufferBytes[3] = 2;
                        dialogX = dialogY = -1;
                        clearCellFlags();
                        level = 1;
                        if(bufferBytes[0] == 2) bufferBytes[0] = 3;
                        progressFlags[6] = -1;
                        saveGameState();
                        screenState =  28;
                   break;
                   case 8:
                        addRewards(800,150,0,0);
                        progressFlags[10] = 6;
                   break;
                   case 9:
                        addRewards(800,200,0,0);
                        setNextScreen(130);
                   break;
                   case 10:
                        addRewards(800,0,0,0);
                        setNextScreen(143);
                   break;
                   case 12:
                        addRewards(100,50,0,0);
                        experience+=50;
                        stage = 10;
                        saveGameState();
                        screenState =  13;
                   break;
                   case 13:
                        addRewards(300,100,0,0);
                        experience+=100;
                        stage = 10;
                        saveGameState();
                        screenState =  13;
                   break;
                   case 14:
                        addRewards(500,150,0,0);
                        experience+=150;
                        stage = 10;
                        level = 1;
                        saveGameState();
                        screenState =  13;
                   break;
                }
            // Frees the first quest slot (0); a challenge slot (1) stays.
            for (int i = 0, n = bagSlots.length; i < n; i++) {

                if (bagSlots[i] == 0)
                {
                    bagSlots[i] = -1;
                    break;
                }
            }
            sceneDone = false;
            // Деактивируем всё
            gridMarks[activeStage] = 0;
            activeStage = -1;
            return;
        }
    }
    }

        private static void setReturnPoint(int x, int y, int cameraX, int cameraY)
	{
		// Sets the entry point, in world pixels, and the camera for the next room load. Loading
		// step 4 applies it once and then resets all four values to -1. For example, (582, 251)
		// places the sprite at 582 << 8 = 148992 in fixed point.
		dialogX = x;
		dialogY = y;
		dialogW = cameraX;
		dialogH = cameraY;
	}


    // Checks the active actor's position against the map edges and scene triggers and
    // moves to the next room of the stage, or leaves the stage when its exit is reached.
    private void updateStage() {
        // Edge exits fire when the hit box comes within 16 px (8 * 2) of a map edge; on a 960-px
        // map, the right exit fires once the right side passes 944. The other tests are door
        // rectangles in world pixels (xPos >> 8).
        Actor actor = SpriteManager.sprites[activeSlot];
        switch (stage) {
            case 1:
                // The hub's right edge opens the map once the first quests are in the state the
                // story needs (quests 0 to 2 done and 3 active), or at any later story step.
                if ((bufferBytes[0] == 1 && gridMarks[0] == 0 && gridMarks[1] == 0 && gridMarks[2] == 0 && gridMarks[3] == 2 || bufferBytes[0] == 2 || bufferBytes[0] == 3 || bufferBytes[0] == 4) && (actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    if (bufferBytes[0] == 1 && activeStage == 3) {
                        byteC = 4;
                    } else if (bufferBytes[0] == 2) {
                        if (activeStage == 5) {
                            byteC = 5;
                        }
                    } else if (bufferBytes[0] == 3 && activeStage == 6) {
                        byteC = 7;
                    }
                    level = 1;
                    return;
                }
                break;
            case 2:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] / 2 > 68 * 8 && (actor.xPos >> 8) + actor.hitBox[2] / 2 < 77 * 8 + 7 && actor.yPos >> 8 < 227) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 303 && actor.xPos >> 8 < 400 && actor.yPos >> 8 > 280) {
                        screenState = 13;
                        setReturnPoint(582, 251, SpriteManager.maxCameraX, SpriteManager.cy);
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    // This line is reached every frame in this room while no exit is taken.
                    progressFlags[3] = -1;
                    return;
                } else if (level == 3 && bufferBytes[1] == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 < 8 * 2) {
                        screenState = 13;
                        dialogX = 856;
                        dialogY = 246;
                        setReturnPoint(856, 246, SpriteManager.maxCameraX, SpriteManager.cy);
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                }
                break;
            case 3:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(860, 210, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 593 && actor.xPos >> 8 < 675 && actor.yPos >> 8 > 268) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(598, 200, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    break;
                } else if (level == 4 && bufferBytes[2] == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    if (actor.xPos >> 8 < 10 * 8 + 4 && actor.yPos >> 8 < 23 * 8) {
                        screenState = 13;
                        setReturnPoint(598, 200, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                }
                break;
            case 4:
                if (bufferBytes[3] == 2 && actor.xPos >> 8 > 136 + 7 && actor.xPos >> 8 < 214 + 15 && actor.yPos >> 8 > 267) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    level = 1;
                    clearCellFlags();
                    return;
                }
                break;
            case 5:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > 13 * TileMap.tileWidth && actor.yPos >> 8 < 203) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 0) {
                        screenState = 13;
                        setReturnPoint(267, 236, SpriteManager.maxCameraX, SpriteManager.cy);
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 > 21 * TileMap.tileWidth && actor.xPos >> 8 < 26 * TileMap.tileWidth && actor.yPos >> 8 < 189) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 1;
                        level = 1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 > 24 && actor.xPos >> 8 < 133 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        setReturnPoint(260, 210, SpriteManager.maxCameraX, SpriteManager.cy);
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    break;
                }
                break;
            case 6:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        setReturnPoint(62, 240, SpriteManager.minCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] < 10 * 8 && (actor.yPos >> 8) + actor.hitBox[3] > 282) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if (actor.xPos >> 8 < 10 * 8 && actor.yPos >> 8 > 283) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 6;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 > 490 && actor.xPos >> 8 < 598 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        setReturnPoint(62, 231, SpriteManager.minCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 7:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        setReturnPoint(62, 240, SpriteManager.minCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        setReturnPoint(62, 240, SpriteManager.minCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 < 11 * 8 + 5 && actor.yPos >> 8 > 280) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 4) {
                    if (actor.xPos >> 8 > 219 && actor.xPos >> 8 < 287 && actor.yPos >> 8 < 194) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 2;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    if (actor.xPos >> 8 < 11 * 8 + 5 && actor.yPos >> 8 < 194) {
                        screenState = 13;
                        setReturnPoint(62, 200, SpriteManager.minCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 8:
                if (level == 1) {
                    if (actor.xPos >> 8 > 509 && actor.xPos >> 8 < 573 && actor.yPos >> 8 > 274) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    if (actor.xPos >> 8 > 7 * 8 && actor.xPos >> 8 < 152 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        setReturnPoint(530, 230, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    if (actor.xPos >> 8 > 152 && actor.xPos >> 8 < 220 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        mode = 2;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 > 265 && actor.xPos >> 8 < 360 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        setReturnPoint(208, 215, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    if (actor.xPos >> 8 > 600 && actor.xPos >> 8 < 693 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    mode = -1;
                    break;
                } else if (level == 4) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        progressFlags[6] = -1;
                        byteC = 8;
                        clearCellFlags();
                        level = 1;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(208, 215, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    if (actor.xPos >> 8 > 152 && actor.xPos >> 8 < 224 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        mode = 4;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 9:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(240, 230, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    } else if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(300, 230, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 605 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 5;
                        return;
                    }
                    break;
                } else if (level == 4) {
                    if (actor.xPos >> 8 > 504 && actor.xPos >> 8 < 588 && actor.yPos >> 8 > 272) {
                        screenState = 13;
                        setReturnPoint(613, 222, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                } else if (level == 5) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(613, 222, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    if (actor.xPos >> 8 > 120 && actor.yPos >> 8 < 200) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        byteC = 3;
                        clearCellFlags();
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 10:
                if (actor.xPos >> 8 > 399 && (actor.yPos >> 8) + actor.hitBox[3] > 266) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    if (bufferBytes[9] == 1 && activeStage == 8) {
                        byteC = 13;
                    } else if (bufferBytes[9] == 2 && activeStage == 9) {
                        byteC = 14;
                    } else if (bufferBytes[9] == 3 && activeStage == 11) {
                        byteC = 16;
                    }
                    level = 1;
                    return;
                }
                break;
            case 11:
            case 21:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(538, 243, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 494 && actor.yPos >> 8 > 292) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 < 134 && actor.yPos >> 8 < 212) {
                        screenState = 13;
                        setReturnPoint(545, 245, 368, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    break;
                }
                // Stage 21 shares stage 11's rooms but has no way out of room 4. Stage 11 has one
                // only after its story step 2.
                if (level != 4 || stage == 21 || bufferBytes[10] != 2) {
                    break;
                } else {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        setReturnPoint(899, 244, SpriteManager.maxCameraX, SpriteManager.cy);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    break;
                }
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                final Actor current = actor;
                final GameCanvas canvas = this;
                switch (stage) {
                    case 12:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2 && canvas.bufferBytes[11] == 2) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(864, 239, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 9;
                                canvas.clearCellFlags();
                                return;
                            }
                        }
                        break;
                    case 14:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 223 && current.xPos >> 8 < 286 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 638 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(240, 239, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(62, 223, SpriteManager.minCameraX, 0);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 225 && current.xPos >> 8 < 289 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 4) {
                            break;
                        } else {
                            if (current.xPos >> 8 > 799 && current.xPos >> 8 < 877 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(246, 222, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 10;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 15:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 594 && current.xPos >> 8 < 671 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 608 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(635, 210, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 36 && current.xPos >> 8 < 109 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 607 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(70, 215, SpriteManager.minCameraX, 0);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 4) {
                            break;
                        } else {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(75, 222, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if (current.xPos >> 8 < 109 && current.yPos >> 8 > 262) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 15;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 16:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(644, 216, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 595 && current.xPos >> 8 < 673 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 609 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(624, 220, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(83, 221, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 5) {
                            break;
                        } else {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(92, 220, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if (current.xPos >> 8 > 39 && current.xPos >> 8 < 105 && current.yPos >> 8 < 200) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 11;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 17:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(102, 213, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 < 108 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if (current.xPos >> 8 > 214 && current.xPos >> 8 < 320 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 110 && current.xPos >> 8 < 207 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(266, 228, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if (current.xPos >> 8 > 174 && current.xPos >> 8 < 270 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(60, 233, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 5) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(92, 220, SpriteManager.minCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 17;
                                canvas.clearCellFlags();
                                return;
                            }
                        }
                        break;
                    case 18:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 210 && current.xPos >> 8 < 292 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                mode = 1;
                                return;
                            } else if (current.xPos >> 8 > 179 && current.xPos >> 8 < 259 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                mode = 1;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 57 && current.xPos >> 8 < 160 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                setReturnPoint(251, 222, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 24 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else if (current.xPos >> 8 < 111 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                mode = 2;
                                return;
                            } else if (current.xPos >> 8 > 64 && current.xPos >> 8 < 174 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                mode = 2;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if (current.xPos >> 8 < 111 && current.yPos >> 8 > 264) {
                                canvas.screenState = 13;
                                setReturnPoint(251, 222, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 1;
                                return;
                            } else if (current.xPos >> 8 > 837 && current.yPos >> 8 > 264) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 5) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                setReturnPoint(876, 206, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if (current.xPos >> 8 > 114 && current.xPos >> 8 < 206 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 6;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 6) {
                            if (current.xPos >> 8 > 595 && current.yPos >> 8 > 261) {
                                canvas.screenState = 13;
                                setReturnPoint(163, 210, SpriteManager.maxCameraX, SpriteManager.cy);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 12;
                                canvas.clearCellFlags();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                return;
        }
    }

	public static boolean paused;
	
	// each row: type, active flag, x, y, width, height, value
	private int xCol = 2;
	private int yCol = 3;
	private int widthCol = 4;
	private int heightCol = 5;
	private int valueCol = 6;
	public static boolean firePressed;
	public static byte selection;
	public static byte subSelection;
	private static int pillCount;
	private static int buffTimer;
	public static boolean progressFlag;

	private long previousKeyTime;
	private long lastKeyTime;
	public boolean doubleTap;
	public byte keyGroup;
	
	private int rc4I;
	private int rc4J;
	private int h0;
	private int h1;
	private int h2;
	private int h3;
	private int h4;
	private long bitCount;
	private int bufferOffset;
	private byte[] block;
	private int[] words;
	private static int accessLevel;
	
	private void clearCellFlags() {
		// Forgets every room. It is called whenever the stage is left, so a later visit starts
		// with every enemy back.
		blockMapA = null;
		blockMapB = null;
		blockMapC = null;
		blockMapD = null;
		blockMapE = null;
		blockMapF = null;
	}
    private void saveCellFlags() {
    	// For each room, this remembers the first four flags of every sprite from fixedSlotCount
    	// (5) on, so cleared enemies stay cleared when the player comes back. Levels 1 to 6 each
    	// have their own map, and other levels are not stored. Each map is sized from the sprite
    	// count at that room's first save.
    	SpriteManager.sprites[0].switchToStage(0, 0);
		int col = 4;
	    int length = SpriteManager.sprites.length;
		switch (level) {
		case 1:
			if (blockMapA == null) {
				blockMapA = new boolean[length][col];
			}
			if (blockMapA != null)
				for (int i = 0; i < blockMapA.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount)
							blockMapA[i][j] = SpriteManager.sprites[i].flags[j];
		return;
		case 2:
			if (blockMapB == null) {
				blockMapB = new boolean[length][col];
			}
			if (blockMapB != null)
				for (int i = 0; i < blockMapB.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount) 
							blockMapB[i][j] = SpriteManager.sprites[i].flags[j];
		return;
		case 3:
			if (blockMapC == null) {
				blockMapC = new boolean[length][col];
			}
			if (blockMapC != null)
				for (int i = 0; i < blockMapC.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount) 
							blockMapC[i][j] = SpriteManager.sprites[i].flags[j];
		return;
		case 4:
			if (blockMapD == null) {
				blockMapD = new boolean[length][col];
			}
			if (blockMapD != null)
				for (int i = 0; i < blockMapD.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount) 
							blockMapD[i][j] = SpriteManager.sprites[i].flags[j];
		return;
		case 5:
			if (blockMapE == null) {
				blockMapE = new boolean[length][col];
			}
			if (blockMapE != null)
				for (int i = 0; i < blockMapE.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount) 
							blockMapE[i][j] = SpriteManager.sprites[i].flags[j];
		return;
		case 6:
			if (blockMapF == null) {
				blockMapF = new boolean[length][col];
			}
			if (blockMapF != null)
				for (int i = 0; i < blockMapF.length; i++)
					for (int j = 0; j < col; j++)
						if (i >= fixedSlotCount) 
							blockMapF[i][j] = SpriteManager.sprites[i].flags[j];
		}
	}
    private void restoreCellFlags() {
    	// This puts back what saveCellFlags stored for the current level and resets those sprites'
    	// phase to 0. It walks the stored rows, so the room must load the same number of sprites
    	// as when it was saved.
    	switch (level) {
    	case 1:
    		if (blockMapA != null)
				for (int i = 0; i < blockMapA.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapA[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
		return;
    	case 2:
    		if (blockMapB != null)
				for (int i = 0; i < blockMapB.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapB[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
    	return;
    	case 3:
    		if (blockMapC != null)
				for (int i = 0; i < blockMapC.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapC[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
    	return;
    	case 4:
    		if (blockMapD != null)
				for (int i = 0; i < blockMapD.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapD[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
    	return;
    	case 5:
    		if (blockMapE != null)
				for (int i = 0; i < blockMapE.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapE[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
    	return;
    	case 6:
    		if (blockMapF != null)
				for (int i = 0; i < blockMapF.length; i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= fixedSlotCount) {
							SpriteManager.sprites[i].flags[j] = blockMapF[i][j];
							SpriteManager.sprites[i].phase = 0;
						}
					}
				}
	}	}
    private void clearEffects() {
		if (effects == null) {
			effects = new int[20][7];
		}
		if (effects != null)
			for (int i = 0; i < effects.length; i++) {
				effects[i][0] = -1;
				effects[i][activeCol] = -1;
				effects[i][xCol] = -1;
				effects[i][yCol] = -1;
				effects[i][widthCol] = -1;
				effects[i][heightCol] = -1;
				effects[i][valueCol] = -1;
			}
	}
	public final void spawnItem(int type, int x, int y, int width, int height, int value) {
		// The item takes the first free slot (active column -1); with all 20 slots in use it is
		// dropped. Its size is always 24 × 19, whatever width and height are passed, and money
		// (type 7) is always worth 20.
		if (effects == null) {
			effects = new int[20][7];
		}
		if (effects != null)
			for (int i = 0; i < effects.length; i++) {
				if (effects[i][activeCol] == -1) {
					effects[i][activeCol] = 1;
					effects[i][0] = type;
					effects[i][xCol] = x;
					effects[i][yCol] = y;
					effects[i][widthCol] = 24;
					effects[i][heightCol] = 19;
					effects[i][valueCol] = (type == 7)? 20 : value;
					break;
				}
			}
	}
	private void drawEffects(Graphics graphics) {
		// y is the item's bottom edge, and the source x steps 24 px per type in tools.png. effects
		// must already exist; loading step 5 creates it through clearEffects before the game
		// screen draws.
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][activeCol] == 1) {
				DrawUtil.drawImageInRect(graphics, effectImage, effects[i][xCol] - SpriteManager.cx, effects[i][yCol] - effects[i][heightCol] - SpriteManager.cy, effects[i][widthCol], effects[i][heightCol], effects[i][widthCol] * effects[i][0], 0);
		}}
	}
	public final void applyEffects(Actor sprite) {
		// At most one item is collected per call: the first active item the sprite overlaps. Its
		// slot is freed, then the item takes effect by type:
		for (int i = 0; i < effects.length; i++) {
			if (effects[i][activeCol] == 1) {
				if (DrawUtil.isOverlapping(sprite.xPos >> 8, sprite.hitBox[0], sprite.hitBox[2], sprite.yPos >> 8, sprite.hitBox[1] / 7, sprite.hitBox[3], effects[i][xCol], effects[i][widthCol], effects[i][yCol], effects[i][heightCol])) {
					effects[i][activeCol] = -1;
					switch (effects[i][0]) {
					case 0: if ((health += maxHealth / 10 * 3) >= maxHealth) health = maxHealth; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Жизнь +" + (maxHealth / 10 * 3)); break;
					case 2: if ((energy += effects[i][valueCol]) >= maxRage) energy = maxRage; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Ярость +" + effects[i][valueCol]); break;
					// Ten or more pills offer the rage upgrade (84); fewer only report the count
					// (83).
					case 3: if ((pillCount += effects[i][valueCol]) < 10) setNextScreen(83);
					else setNextScreen(84); 
					break;
					case 4: potionCount += effects[i][valueCol]; setNextScreen(82); break;
					case 5: buffTimer = 0; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Дополнение к  обычным повреждениям"); break;
					case 6: buffTimer = 0; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Защита +10"); break;
					case 7: money += effects[i][valueCol]; sprite.effects.showText(sprite.xPos >> 8, (sprite.yPos >> 8) + sprite.hitBox[1], 0, false, "Деньги +" + effects[i][valueCol]); break;
					}
					effects[i][valueCol] = -1;
					break;
				}
			}
		}
	}
	private void resetState() {
		// These are the new-game values. potionCount starts at 0 here, against 1 in the static
		// defaults. levelData marks skill 0 as learned (0) and the other eight as not learned
		// (-1). stage is left unchanged, and callers set it.
		selection = 0;
		subSelection = 0;
		level = 1;
		badgeCount = 0;
		health = 200;
		maxHealth = 200;
		currentStrength = 0;
		energy = 2;
		maxRage = 2;
		experience = 0;
		expLevel = 0;
		reputation = 0;
		eventStep = 0;
		skillPoints = 0;
		money = 0;
		potionCount = 0;
		pillCount = 0;
		activeStage = -1;
		for (int i = 0; i < bufferBytes.length; i++) { bufferBytes[i] = 0; }
		
		for (int i = 0; i < progressFlags.length; i++) { progressFlags[i] = -1; }
		
		for (int i = 0; i < bagSlots.length; i++) { bagSlots[i] = -1; }
		
		for (int i = 0; i < gridMarks.length; i++) { gridMarks[i] = -1; }
		
		for (int i = 0; i < levelData.length; i++) {
			if (i == 0) { levelData[i] = 0; } else { levelData[i] = -1; }
		}
	}
	private void saveGameState() {
		// The record layout, in this order:
		byte[] rmsStateRecord = null;
		try {
			ByteArrayOutputStream	byteArray;
			DataOutputStream		dataOut;
			(dataOut = new DataOutputStream(byteArray = new ByteArrayOutputStream())).writeByte(stage);
			dataOut.writeByte(level);
			dataOut.writeByte(mode);
			dataOut.writeInt(badgeCount);
			dataOut.writeInt(health);
			dataOut.writeInt(maxHealth);
			dataOut.writeInt(currentStrength);
			dataOut.writeInt(energy);
			dataOut.writeInt(maxRage);
			dataOut.writeInt(experience);
			dataOut.writeByte(expLevel);
			dataOut.writeInt(reputation);
			dataOut.writeByte(eventStep);
			dataOut.writeInt(skillPoints);
			dataOut.writeInt(money);
			dataOut.writeInt(potionCount);
			dataOut.writeInt(pillCount);
			dataOut.writeByte(activeStage);
			for (int i = 0; i < bufferBytes.length; i++) { dataOut.writeByte(bufferBytes[i]); }
			for (int i = 0; i < progressFlags.length; i++) { dataOut.writeByte(progressFlags[i]); }
			for (int i = 0; i < bagSlots.length; i++) { dataOut.writeByte(bagSlots[i]); }
			for (int i = 0; i < gridMarks.length; i++) { dataOut.writeByte(gridMarks[i]); }
			for (int i = 0; i < levelData.length; i++) { dataOut.writeByte(levelData[i]); }
			dataOut.writeBoolean(progressFlag);
			dataOut.writeInt(killCount);
			rmsStateRecord = byteArray.toByteArray();
			byteArray.close();
			dataOut.close();
		} catch (Exception e) {
		}
		try {
			RecordStore	staterms;
			// The game keeps one record, id 1, which is replaced in place once it exists.
			if ((staterms = RecordStore.openRecordStore(nameText, true)).getNumRecords() > 0)
					 staterms.setRecord(1, rmsStateRecord, 0, rmsStateRecord.length);
			else	staterms.addRecord(rmsStateRecord, 0, rmsStateRecord.length);
								 staterms.closeRecordStore();
		} catch (Exception e) { }
	}
	private boolean loadGameState() {
		// Fields are assigned as they are read. A record that ends early therefore leaves the
		// earlier fields overwritten and returns false. Array lengths must match those used when
		// the record was written. The store is opened with create set, so the first call makes an
		// empty store and returns false.
		byte[] rmsStateRecord = null;
		try {
			RecordStore staterms;
			if ((staterms= RecordStore.openRecordStore(nameText, true)).getNumRecords() > 0) {
				 rmsStateRecord  = staterms.getRecord(1);
				 ByteArrayInputStream	byteArray;
				 DataInputStream		dataIn;
				 dataIn = new DataInputStream(byteArray = new ByteArrayInputStream(rmsStateRecord));
				 stage = dataIn.readByte();
				 level = dataIn.readByte();
				 mode = dataIn.readByte();
				 badgeCount = dataIn.readInt();
				 health = dataIn.readInt();
				 maxHealth = dataIn.readInt();
				 currentStrength = dataIn.readInt();
				 energy = dataIn.readInt();
				 maxRage = dataIn.readInt();
				 experience = dataIn.readInt();
				 expLevel = dataIn.readByte();
				 reputation = dataIn.readInt();
				 eventStep = dataIn.readByte();
				 skillPoints = dataIn.readInt();
				 money = dataIn.readInt();
				 potionCount = dataIn.readInt();
				 pillCount = dataIn.readInt();
				 activeStage = dataIn.readByte();
				 for (int i = 0; i < bufferBytes.length; i++) 
				 	bufferBytes[i] = dataIn.readByte();
				 for (int i = 0; i < progressFlags.length; i++) 
				 	progressFlags[i] = dataIn.readByte();
				 for (int i = 0; i < bagSlots.length; i++) 
				 	bagSlots[i] = dataIn.readByte();
				 for (int i = 0; i < gridMarks.length; i++) 
					gridMarks[i] = dataIn.readByte();
				 for (int i = 0; i < levelData.length; i++) 
				 	levelData[i] = dataIn.readByte();
				 progressFlag = dataIn.readBoolean();
				 killCount = dataIn.readInt();
				 byteArray.close();
				 dataIn.close();
				 staterms.closeRecordStore();
				 return true;
			}
			staterms.closeRecordStore();
		} catch (Exception e) { }
		return false;
	}
	// Sets doubleTap when the same direction key is pressed twice within 300 ms
	public final void handleKeyPress(int type) {
		previousKeyTime = lastKeyTime;
		lastKeyTime = currentTime();
        // Presses more than 300 ms apart clear doubleTap whatever the key. Before the canvas is
        // ready currentTime is always 0, so every pair of presses counts as quick.
        if ((lastKeyTime - previousKeyTime) > 300) {
        	doubleTap = false;
    		return;
    	}
        // keyGroup must name the same direction: 2 for 4/1028, 0 for 16/4112, 1 for 64/8256 and 3
        // for 256/2304. For example, presses at 1000 and 1250 ms are 250 ms apart and count.
        switch (type) {
		case 4:
		case 1028:
			if (keyGroup != 2) doubleTap = false;
			else doubleTap = true;
			break;
		case 16:
		case 4112:
			if (keyGroup != 0) doubleTap = false;
			else doubleTap = true;
			break;
		case 64:
		case 8256:
			if (keyGroup != 1) doubleTap = false;
			else doubleTap = true;
			break;
		case 256:
		case 2304:
			if (keyGroup != 3) doubleTap = false;
			else doubleTap = true;
			break;
	}}
	// RC4 key schedule
	private void initRc4Key(byte[] key) {
        for (int i = 0; i < 256; i++)
		 	buffer[i] = (byte) i;
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Bytes are signed, but the sum is masked with 0xff, so j matches the unsigned result
            // modulo 256. Key bytes repeat when the key is shorter than 256; here it is the
            // 20-byte digest.
            j = (j + buffer[i] + key[i % key.length]) & 0xff;
            byte byte0 = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = byte0;
        }
        // The stream position starts over for each new key.
        counterQ = 0;
        counterS = 0;
    }
	private static final int hashString(String s) {
		byte[]	arr = s.getBytes();
		// The bytes are folded from last to first as sum = sum * 147 ^ byte, starting at 147 and
		// wrapping on int overflow. Bytes are signed, so characters encoded above 127 contribute
		// negative values. For example, "A" (65) gives 147 * 147 = 21609, and 21609 ^ 65 = 21544.
		int sum = 147;
		try {
			int i = arr.length;
			while (i > 0) {
				i--;
				sum = (sum * 147) ^ arr[i];
			}
			return   sum;
		} catch (Exception e) {
			return  sum;
		}}
	public static long currentTime() {
		// Returns 0 until the startup loop has finished, so key timing before then sees every pair
		// of presses as 0 ms apart.
		if (counterStaticU >= 1) {
			return System.currentTimeMillis();
		}
		return	0;
	}
	public static InputStream loadResource(Class class_, String s) {
		// Returns null until the canvas is ready. With no class given, a missing leading "/" is
		// added so the name resolves from the JAR root; "a.png" becomes "/a.png".
		if (counterStaticU >= 1) {
			if (class_ != null) return class_.getResourceAsStream(s);
			if (!(s.startsWith("/"))) s = new StringBuffer().append("/").append(s).toString();
				return "".getClass().getResourceAsStream(s);
		}
		return null;
	}
	// Each char is decremented and xored with its index
	private String unmaskString(String s) {
		char	ac[]= new char[s.length()];
		s.getChars(0, s.length(), ac, 0);
		int j1= (char) 0;
		for (int i1 = 0; i1 < ac.length; i1++) {
			// Subtraction binds tighter than xor, so each char becomes (c - 1) ^ index. For
			// example, "12" becomes "00": 49 - 1 = 48 ^ 0 = 48, and 50 - 1 = 49 ^ 1 = 48.
			ac[i1] = (char) (ac[i1] - 1 ^ j1++);
		}
		return new String(ac);
	}
	private void rc4Crypt(byte[] iStream, int offset, byte[] oStream, int offset2, int length) {
		// The keystream continues from counterQ and counterS. Two calls on consecutive slices
		// therefore produce the same bytes as one call on the whole.
		int i = counterQ;
		int j = counterS;
		for (int k = 0; k < length; k++) {
		 	i = (i + 1) & 0xff;
		 	j = (j + buffer[i]) & 0xff;
		 	byte byte0 = buffer[i];
		 	buffer[i] = buffer[j];
		 	buffer[j] = byte0;
		 	// The + binds before the &, so the index is (S[i] + S[j]) mod 256 even when the bytes
		 	// are negative.
		 	oStream[offset2 + k] = (byte) (iStream[offset + k] ^ buffer[buffer[i] + buffer[j] & 0xff]);
        }
        counterQ = i;
		counterS = j;
    }
	// SHA-1 initial state
	private final void initSha1State() {
		counterM = 0x67452301;
        counterN = 0xefcdab89;
        counterO = 0x98badcfe;
        counterP = 0x10325476;
        counterR = 0;
        bitLength = 0L;
        bufferLen = 0;
        // counterR ends as the fifth initial word. The 64-byte block and the 80-word schedule are
        // made fresh here, and finishDigest drops them again.
        counterR = 0xc3d2e1f0;
        blockBuffer = new byte[64];
        intsR = new int[80];
    }
	private static void writeBigEndianInt(byte[] oStream, int offset, int value) {
		oStream[offset] = (byte)(value >>> 24);
		oStream[offset + 1] = (byte)(value >>> 16);
		oStream[offset + 2] = (byte)(value >>> 8);
		oStream[offset + 3] = (byte)value;
	}
	// Processes one 64-byte SHA-1 blockBuffer
	private void processSha1Block(byte[] iStream, int offset) {
		int[] w = intsR;
   		for (int i = 0; i < 16; i++, offset += 4)
    		w[i] = (iStream[offset] << 24) | ((iStream[offset + 1] & 0xff) << 16) | ((iStream[offset + 2] & 0xff) << 8) | (iStream[offset + 3] & 0xff);
        for (int i = 16; i < 80; i++) {
	        int temp = ((w[(i - 3)] ^ w[(i - 8)]) ^ w[(i - 14)]) ^ w[(i - 16)];
	        w[i] = (temp << 1) | (temp >>> 31);
        }
        int k = counterM;
        int j1 = counterN;
        int k1 = counterO;
        int l1 = counterP;
        int i2 = counterR;
        int j2;
		for (j2 = 0; j2 < 20; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + ((j1 & k1) | (~j1 & l1)) + i2 + w[j2] + 0x5a827999;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		} for (; j2 < 40; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + (j1 ^ k1 ^ l1) + i2 + w[j2] + 0x6ed9eba1;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		} for (; j2 < 60; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + ((j1 & k1) | (j1 & l1) | (k1 & l1)) + i2 + w[j2] + 0x8f1bbcdc;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k; k = temp1;
		} for (; j2 < 80; j2++) {
			int temp1 = ((k << 5) | (k >>> 27)) + (j1 ^ k1 ^ l1) + i2 + w[j2] + 0xca62c1d6;
			i2 = l1;
			l1 = k1;
			k1 = (j1 << 30) | (j1 >>> 2);
			j1 = k;
			k = temp1;
		}
		counterM += k;
		counterN += j1;
		counterO += k1;
		counterP += l1;
		counterR += i2;
		// bitLength counts whole blocks only; the pending partial block is added in finishDigest.
		bitLength += 512L;
	}

	public static byte staticByte;

	private static String[] decodedStrings;

	/** Index of the next entry of {@link #nameStrings} to unmask while painting. */

	/** Frame delay in milliseconds. */

	/** Splash image decoded from the resource data. */

	/** Expected format byte of the encrypted resource data. */



	// SHA-1 state words

	/** Number of message bits already processed. */
	/** Number of bytes pending in {@link #blockBuffer}. */
	private int[] wordBuffer;


	// Expected hash values for the integrity checks below
	private static long checkSum9  = -779149751;
	private static long checkSum11 = -1597112596;
	private static int  checkSum16 = 285017570;

	// Appends the SHA-1 padding and length, then writes the 20-byte digest.
	private final void finishDigest(final byte[] array, final int n) {
		// Only the first call pads the message. It then drops blockBuffer and intsR, so a later
		// call just writes the same digest again, and any further updateDigest needs initSha1State
		// first.
		final byte[] blockBuffer = this.blockBuffer;
		if (blockBuffer != null) {
			int n2 = this.bufferLen;
			final long totalBits = this.bitLength + (n2 << 3);
			blockBuffer[n2++] = (byte)-128;
			// After the 0x80 byte, more than 56 used bytes leave no room for the 8-byte length. In
			// that case this block is zero-filled and hashed, and the length goes in a fresh
			// block. For example, 23 pending bytes become 24 with the 0x80, zeros fill to 56, and
			// the length of 184 bits goes in bytes 56 to 63 of the same block.
			if (n2 > 56) {
				while (n2 < 64) {
					blockBuffer[n2++] = 0;
				}
				this.processSha1Block(blockBuffer, 0);
				n2 = 0;
			}
			while (n2 < 56) {
				blockBuffer[n2++] = 0;
			}
			writeBigEndianInt(blockBuffer, 56, (int)(totalBits >> 32));
			writeBigEndianInt(blockBuffer, 60, (int)totalBits);
			this.processSha1Block(blockBuffer, 0);
			this.blockBuffer = null;
			this.intsR = null;
		}
		writeBigEndianInt(array, n, this.counterM);
		writeBigEndianInt(array, n + 4, this.counterN);
		writeBigEndianInt(array, n + 8, this.counterO);
		writeBigEndianInt(array, n + 12, this.counterP);
		writeBigEndianInt(array, n + 16, this.counterR);
	}

	private final byte[] digest() {
		final byte[] array = new byte[20];
		this.finishDigest(array, 0);
		return array;
	}

	private final void updateDigest(final byte[] array, int n, int i) {
		// A pending partial block is topped up first, then whole 64-byte blocks are hashed
		// straight from the input, and the rest is kept. For example, with 10 bytes pending and
		// 130 new ones, 54 complete the block, 64 go straight through, and 12 stay pending.
		final int bufferLen = this.bufferLen;
		if (bufferLen > 0) {
			final int j = 64 - bufferLen;
			if (i >= j) {
				System.arraycopy(array, n, this.blockBuffer, this.bufferLen, j);
				this.processSha1Block(this.blockBuffer, 0);
				this.bufferLen = 0;
				n += j;
				i -= j;
			}
		}
		while (i >= 64) {
			this.processSha1Block(array, n);
			n += 64;
			i -= 64;
		}
		System.arraycopy(array, n, this.blockBuffer, this.bufferLen, i);
		this.bufferLen += i;
	}

	public static Displayable getCurrentDisplayable() {
		// Returns null both when nothing is current and before the canvas is ready.
		return (Display.getDisplay(GameCanvas.midlet).getCurrent() == null) ? null : ((GameCanvas.counterStaticU < 1) ? null : Display.getDisplay(GameCanvas.midlet).getCurrent());
	}

	private void incrementReady() {
		++GameCanvas.counterStaticU;
	}

	private static int readInt(final byte[] array, final int n) {
		// Reads a big-endian int, the same order writeBigEndianInt writes.
		return ((array[n] & 0xFF) << 24) | ((array[n + 1] & 0xFF) << 16) | ((array[n + 2] & 0xFF) << 8) | (array[n + 3] & 0xFF);
	}

	// Decrypts the resource data with a key derived from the header and the given key,
	// then verifies the trailing SHA-1 digest.
	private byte[] decryptData(final byte[] array, final byte[] array2) {
		// array2 is laid out as follows. Byte 0 must equal byteF (2). Bytes 1 to 7 are mixed with
		// the 16-byte array to make the key, and everything from byte 8 on is RC4 data. Once
		// decrypted, that data holds a 4-byte size, a 4-byte marker that must be -1, the payload,
		// and 20 trailing SHA-1 bytes. The minimum of 36 is 8 + 8 + 20, which allows an empty
		// payload.
		final int length = array2.length;
		if (length >= 36 && array2[0] == this.byteF) {
			this.initSha1State();
			this.updateDigest(array2, 1, 7);
			this.updateDigest(array, 0, array.length);
			// The RC4 key is the 20-byte SHA-1 of the 7 header bytes followed by the 16 key bytes.
			// That is 23 bytes, so it fits in a single padded block.
			this.initRc4Key(this.digest());

			final byte[] encryptedData = new byte[length - 8];
			// The keystream starts fresh from initRc4Key and covers everything after the 8 clear
			// header bytes. For the 3213-byte buffer read in the static block, that is 3205 bytes.
			this.rc4Crypt(array2, 8, encryptedData, 0, length - 8);

			// The check digest covers the 8 clear header bytes and the decrypted bytes up to the
			// stored digest. For the full buffer that is 8 + (3213 - 28) = 3193 bytes.
			this.initSha1State();
			this.updateDigest(array2, 0, 8);
			this.updateDigest(encryptedData, 0, length - 28);
			final byte[] digest = this.digest();

			// Any mismatch rejects the whole buffer, and loadData turns the exception into a null
			// result.
			for (int i = 0; i < 20; ++i) {
				if (digest[i] != encryptedData[length - 28 + i]) {
					throw new IllegalArgumentException();
				}
			}
			final int readInt = readInt(encryptedData, 0);
			final int readInt2 = readInt(encryptedData, 4);
			// The declared size must be at least length - 36 (3177 for the full buffer), or the
			// copy below throws. A larger size leaves zero bytes at the end of the result.
			final byte[] result = new byte[readInt];
			// Only the marker -1 is accepted; any other value is rejected like a bad digest.
			if (readInt2 == -1) {
				System.arraycopy(encryptedData, 8, result, 0, length - 36);
				return result;
			}
			throw new IllegalArgumentException();
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	private byte[] loadData() {
		try {
			// The 16-byte key is built from two 8-character unmasked strings, each taken as its
			// default-encoding bytes. Each string must yield at least 8 bytes, or the copy throws
			// and loadData returns null.
			final byte[] array = new byte[16];
			System.arraycopy(this.unmaskString("fe5223ec").getBytes(), 0, array, 0, 8);
			System.arraycopy(this.unmaskString("7:d12325").getBytes(), 0, array, 8, 8);
			return this.decryptData(array, GameCanvas.data);
		}
		catch (Exception ex) {
			return null;
		}
	}

	private void loadResources() {
		try {
			// A null result from loadData fails on the first access to data and lands in the
			// catch, which ends the MIDlet.
			GameCanvas.data = this.loadData();
			int n = 0;
			// The first 80 decrypted bytes are 20 big-endian ints, one per nameStrings entry,
			// stored as decimal text. paint unmasks them one per call before the game starts.
			for (int i = 0; i < GameCanvas.nameStrings.length; ++i) {
				GameCanvas.nameStrings[i] = new StringBuffer()
						.append("")
						.append((GameCanvas.data[n] & 0xFF) << 24 | (GameCanvas.data[n + 1] & 0xFF) << 16 | (GameCanvas.data[n + 2] & 0xFF) << 8 | (GameCanvas.data[n + 3] & 0xFF))
						.toString();
				n += 4;
			}
			// Everything after the 80-byte table is an encoded image, shown centred on the startup
			// screen.
			this.imageE = Image.createImage(GameCanvas.data, 80, GameCanvas.data.length - 80);
			// The decrypted buffer is dropped once the table and the image have been taken from
			// it.
			GameCanvas.data = null;
			if (this.imageE == null) {
				GameCanvas.midlet.notifyDestroyed();
			}
		}
		catch (Exception ex) {
			GameCanvas.data = null;
			GameCanvas.midlet.notifyDestroyed();
		}
	}

	// Draws white text with a one-pixel black outline.
	private static final void DrawEffect(final Graphics graphics, final String text, final int x, final int y) {
		graphics.setColor(0);
		graphics.drawString(text, x, y - 1, 20);
		graphics.drawString(text, x - 1, y, 20);
		graphics.drawString(text, x + 1, y, 20);
		graphics.drawString(text, x, y + 1, 20);
		graphics.setColor(16777215);
		graphics.drawString(text, x, y, 20);
	}

	/**
	 * midlet must be a GameMidlet.
	 */
	public void startGame() throws Exception {
		((GameMidlet) midlet).prepareGame();
		((GameMidlet) midlet).launchGame();
	}

	private void update() {

	}

	public GameCanvas(final MIDlet midlet, final int flags) {

		// The order below matters. byteF and buffer must exist before loadResources, which checks
		// the format byte and runs RC4 over buffer. midlet must also be set first, because a
		// failed load calls midlet.notifyDestroyed.
		Launcher.start2(this);
		this.clickCount = 0;
		final long elapsedMillis = 2048L;
		// This is the frame period in milliseconds. With durationMillis at 2048, the startup
		// screen runs for 2048 / 64 = 32 shown frames.
		this.counterL = 64;
		this.byteF = 2;
		this.buffer = new byte[256];
		this.durationMillis = elapsedMillis;
		GameCanvas.elapsedMillis = 0L;
		GameCanvas.midlet = midlet;
		this.loadResources();
		Display.getDisplay(GameCanvas.midlet).setCurrent(this);
	}

	public void run() {
		// The startup screen runs until elapsedMillis reaches durationMillis. Time only accrues
		// while the canvas is shown, and every shown frame adds the full 64 ms even when it ran
		// longer.
		while (GameCanvas.elapsedMillis < this.durationMillis) {
			if (this.isShown()) {
				final long currentTimeMillis = System.currentTimeMillis();
				this.update();
				this.repaint();
				this.serviceRepaints();
				// This is the cost of the frame in milliseconds; the rest of the 64 ms period is
				// slept.
				final int n = (int)(System.currentTimeMillis() - currentTimeMillis);
				if (n < this.counterL) {
					try {
						Thread.sleep(this.counterL - n);
					}
					catch (Exception ex) {}
					GameCanvas.elapsedMillis += this.counterL;
				}
				else {
					GameCanvas.elapsedMillis += this.counterL;
				}
			}
			else {
				// until the canvas shows: a wait, not a spin (a compiled spin on a desktop JVM never sees it shown)
				try {
					Thread.sleep(this.counterL);
				}
				catch (Exception ex) {}
			}
		}
		// From here on, currentTime, loadResource, getCurrentDisplayable and paint switch to their
		// normal behaviour.
		this.incrementReady();
		try {
			// Any exception from starting the game is swallowed, and the thread then ends.
			this.startGame();
		}
		catch (Exception ex2) {}
	}

	public void startThread() {
		(new Thread(this)).start();
	}

	public void paint(final Graphics graphics) {
		// Before the canvas is ready, each paint unmasks one more name entry, up to all 20, and
		// shows the decoded image centred on black (anchor 3 is HCENTER | VCENTER). The 32 startup
		// frames each force a serviced repaint, which is more than the 20 paints the entries need.
		if (GameCanvas.counterStaticU < 1) {
			if (this.clickCount < 20) {
				nameStrings[this.clickCount] = this.unmaskString(GameCanvas.nameStrings[this.clickCount]);
				++this.clickCount;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(16777215);
			if (this.imageE != null) {
				graphics.drawImage(this.imageE, this.getWidth() / 2, this.getHeight() / 2, 3);
			}
		} else {
			paintScreen(graphics);
		}
	}

	protected void keyPressed(final int keyCode) {
		handleKey(GameUtil.flagForCode(keyCode));
	}

	protected void keyReleased(final int keyCode) {
		handleKeyRelease(GameUtil.flagForCode(keyCode));
	}

	// the game pauses when another screen covers the canvas
	protected void hideNotify() {
		if (this.musicPlayer != null) {
			pauseGame();
		}
	}

	// switches the music to the track of the stage being loaded
	private void playSceneMusic() {
		this.musicPlayer.switchTrack("/music/stage" + this.stage, true, 1);
	}

	// back in the in-game menu from the sound screen: the stage track again
	private void enterGameMenu() {
		playSceneMusic();
	}

	public static boolean isCheckFailed16() {
		// elapsedMillis stays at the 2048 reached by the startup loop. This check therefore passes
		// only when the hash of entry 16 equals checkSum16 + 2048, and that entry must already
		// have been unmasked by paint.
		return GameCanvas.checkSum16 != hashString(GameCanvas.nameStrings[16]) - GameCanvas.elapsedMillis;
	}

	public static boolean isCheckFailed9() {
		// This is the same rule as the check on entry 16, applied to entry 9 and checkSum9.
		return GameCanvas.checkSum9 != hashString(GameCanvas.nameStrings[9]) - GameCanvas.elapsedMillis;
	}

	public static boolean isCheckFailed11() {
		// This is the same rule as the check on entry 16, applied to entry 11 and checkSum11.
		return GameCanvas.checkSum11 != hashString(GameCanvas.nameStrings[11]) - GameCanvas.elapsedMillis;
	}
}
