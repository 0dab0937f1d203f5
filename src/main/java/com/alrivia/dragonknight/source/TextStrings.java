/*
 * Holds the game's fixed display text as public static fields: single labels and prompts, and
 * arrays that share an index by chapter, stage, shop entry or dialogue speaker. The fields are not
 * final, so any code in the program can reassign them.
 */
package com.alrivia.dragonknight.source;

/**
 * Display text used by the menus, shops, dialogues and story screens.
 */
public final class TextStrings {
    /**
     * Labels for the four player stats: HP, MP, attack and defense.
     */
    public static String hpLabel = "生命值";
    public static String mpLabel = "魔法值";
    public static String attackLabel = "攻擊力";
    public static String defenseLabel = "防禦力";

    public static String moneyLabel = "金錢";
    public static String selectEquipPrompt = "請選擇要裝備的道具";
    public static String cannotEquipMessage = "無法裝備此道具";
    public static String itemObtainedPrefix = "獲得道具-";

    /**
     * Purchase feedback: a confirmation question, then refusals for too little money and for a
     * full item stock.
     */
    public static String confirmPurchasePrompt = "確定要購買?";
    public static String insufficientFundsMessage = "資金不足無法購買";
    public static String itemFullText = "已達道具上限無法購買";

    /**
     * Labels for the number of enemies and the number of enemies destroyed.
     */
    public static String enemyCountLabel = "敵人數量";
    public static String enemiesKilledLabel = "殲滅敵人數量";

    public static String killRateLabel = "殲滅率";
    public static String enemyKillRewardLabel = "敵人殲滅獎勵";
    public static String bossKillRewardLabel = "頭目殲滅獎勵";
    public static String totalCoinsLabel = "共獲得G幣";

    public static String stageLockedMessage = "無法選擇這個關卡";

    public static String enterLabel = "進入";

    /**
     * The music question takes the yes and no answers on the next two lines.
     */
    public static String musicPrompt = "是否開啟音樂";
    public static String soundOnLabel = "是";
    public static String soundOffLabel = "否";

    public static String musicSettingsLabel = "音樂設定";

    public static String backToMainMenuLabel = "回主選單";
    public static String weaponsOwnedLabel = "持有武器";
    public static String armorOwnedLabel = "持有防具";

    public static String leftItemLabel = "左方道具";
    public static String rightItemLabel = "右方道具";

    /**
     * Warning shown before a new game replaces the saved progress.
     */
    public static String newGameOverwritePrompt = "遊戲進度將被覆寫，確定開新遊戲?";

    /**
     * Credits columns; entry 2 is an empty string in both arrays.
     */
    public static String[] creditsNames = {"阿明", "Moonbeam", "", "阿傑", "小美", "大頭仔", "快手"};
    public static String[] creditsRoles = {"製作大神", "禿頭監製", "", "低調程式", "測試大媽", "美工小兵"};

    public static String copyrightText = "©2009 Starlight Games";

    /**
     * Three six-entry arrays that share an index, giving chapter title, stage name and chapter
     * number, so index 5 pairs the last stage with the final chapter.
     */
    public static String[] chapterTitles = {"遠古神話", "失落世界", "無盡荒漠", "無間地獄", "惡靈諸神", "隱匿的邪惡"};
    public static String[] stageNames = {"野生草原", "迷幻森林", "無盡荒漠", "死亡峽谷", "神殿遺跡", "高空雲海"};
    public static String[] chapterNumbers = {"第一章", "第二章", "第三章", "第四章", "第五章", "最終章"};

    public static String[] stageIntroLines = {"主人，這是第一個關卡，也是勾魂使者-塔那托斯的地盤", "森林中的精靈告訴我，千年的不死樹精佔據了這座森林", "旅人們傳說，無盡荒漠裡佔據著一個獨眼巨石怪", "主人，傳說掌管死亡的冥王，就住在這死亡峽谷之中!", "在這最後的上古遺跡裡，供奉著毀滅之神-席瓦"};
    /**
     * Stage map hint: arrow keys move the selection and the right soft key opens the camp named by
     * shopTitles[0].
     */
    public static String stageSelectHint = "請用方向鍵移動選擇關卡，或按右軟鍵進入反抗軍部落";

    /**
     * The three greetings follow the order weapon smith, armor smith, magic-item shop.
     */
    public static String[] shopTitles = {"反抗軍部落", "隨身商店"};
    public static String[] shopkeeperGreetings = {"我的武器鋒銳無比!歡迎參觀選購!", "我打造的盔甲有口皆碑，買了不會後悔!", "我的魔法道具屋裡，賣的都是上等好貨!"};

    /**
     * Weapon arrays are parallel: index i gives name, description, coin price and the second price
     * of one weapon; index 5 is a bundle of the strongest weapon and armor, priced 0 in coins.
     */
    public static String[] weaponNames = {"長劍", "龍牙劍", "德拉古巨劍", "追魂龍鱗劍", "擎天巨劍", "擎天幻麟包"};
    public static String[] weaponDescriptions = {"", "攻擊力+5%", "攻擊力+15%", "攻擊力+25%", "攻擊力+50%", "一次擁有最強武器防具"};
    /**
     * Prices are decimal digit strings, so any arithmetic needs parsing first; index 0 costs 0 and
     * has an empty description.
     */
    public static String[] weaponPrices = {"0", "15000", "30000", "50000", "90000", "0"};
    public static String[] weaponNtdPrices = {"0", "10", "20", "30", "40", "50"};

    /**
     * Armor arrays mirror the weapon layout entry for entry, including the same bundle name at
     * index 5.
     */
    public static String[] armorNames = {"皮革", "皮甲", "鎧甲", "赤煉鎧甲", "幻麟天甲", "擎天幻麟包"};
    public static String[] armorDescriptions = {"", "防禦力+5%", "防禦力+15%", "防禦力+25%", "防禦力+50%", "一次擁有最強武器防具"};
    public static String[] armorPrices = {"0", "15000", "30000", "50000", "90000", "0"};
    public static String[] armorNtdPrices = {"0", "10", "20", "30", "40", "50"};

    /**
     * Item arrays follow the same parallel layout; descriptions 1 to 3 state a five-second
     * duration, and 0, 4 and 5 take effect at once.
     */
    public static String[] itemNames = {"黑暗魔法石", "威而鋼", "超級威而鋼", "全功能護墊", "大怒神之鑰", "十全大補丸"};
    public static String[] itemDescriptions = {"畫面中敵人全滅", "增加攻擊力25%，效果持續5秒", "增加攻擊力50%，效果持續5秒", "不受任何怪物攻擊的傷害，效果持續5秒", "使怒氣值瞬間全滿", "主角HP及MP全滿"};
    public static String[] itemPrices = {"10000", "3000", "6000", "5000", "15000", "10000"};
    public static String[] itemNtdPrices = {"30", "10", "20", "10", "20", "10"};

    public static String loadingText = "Now Loading";

    /**
     * This array and heroDialogue each hold seven entries; bossDialogue holds six rows of two
     * lines.
     */
    public static String[] dialogueSpeakers = {"瑪爾斯", "死神塔那托斯", "不死樹精", "獨眼巨石怪", "冥王哈迪斯", "毀滅之神席瓦", "夏洛璐"};
    public static String[] heroDialogue = {"這就是傳說中的勾魂使者-塔那托斯?夏洛璐!我們一起攻擊吧!", "你就是奴役這座森林的樹精嗎?我一定會把你砍了當材燒!!", "廢話少說!!我以龍騎士的名譽保證，我一定會親手將你消滅!!<更多免费游戏下载尽在 G A M E S . E X A M P L E>", "廢話少說!!我以龍騎士的名譽保證，我一定會消滅你!!", "廢話少說!!這是最後一關，說什麼我也要消滅你!!不然老子白玩了!!", "廢話少說!!我以龍騎士的名譽保證，我一定會消滅你!!", "沒想到妳才是真正主宰這世界的大魔頭!!為什麼?"};

    public static String[][] bossDialogue = {
            { "...呼...呼.........", "死...吧......" },
            { "是誰膽敢進入我的勢力範圍之內?", "那麼就讓你們體驗我們樹族的神秘力量，受死吧!!" },
            { "能來到這裡真是不簡單，不過，我還是必須將你消滅才行啊!", "這麼有信心?好吧…別怪我不客氣了!!" },
            { "龍族跟龍騎士?好特別的組合啊!", "哈哈哈哈哈，無知果然是這世界上最強大的力量!<更多免费游戏下载尽在 G A M E S . E X A M P L E>" },
            { "無知的人類與龍族啊...居然敢反抗神的存在...", "看來只有毀滅這個世界，讓一切回歸到混沌之中!" },
            { "是的，不然你以為我陪你打那幾關是打心酸的嗎?", "換句台詞吧…都聽膩了…我想唯一的方式就是讓你嗝屁才有辦法讓你閉嘴吧~~" } };

    public static String prologueText = "中古世紀末，人類歷史最黑暗的時期，世界被邪惡的力量統治了數百年，勇者瑪爾斯為了人類與龍族的存亡，誓死突破重重關卡，與毀滅之神展開了生與死的對決…";
    /**
     * Entry 1 tells the player a true final boss still waits; entries 0 and 2 close the story.
     */
    public static String[] endingTexts = {"經過幾番腥風血雨的戰鬥，勇者瑪爾斯終於擺平了世間所有邪惡力量…<更多免费游戏下载尽在 G A M E S . E X A M P L E>", "但是!!你以為這個遊戲就醬子結束了嗎??NONONO…真正的終極大魔王…正在等著你親自上門送死…",
            "獲得勝利的瑪爾斯，在結束了最後的戰役後，獨自一人往遙遠的東方飛去，從此再也沒有人看過瑪爾斯…<更多免费游戏下载尽在 G A M E S . E X A M P L E>" };
    public static String[] gameOverTexts = { "龍騎士與龍族少女的傳說，就此長眠地下。", "從此勇者瑪爾斯每天夜晚過著被龍族少女凌辱的生活…這到底是幸還是不幸??" };

    /**
     * Entry 0 is a bracketed heading and the rest list key bindings.
     */
    public static String[] helpTexts = { "[遊戲操作說明]", "上,下,2,8上下移動", "左,右,4,6左右移動", "0:發動大絕招", "*,#使用道具的快捷鍵", "右軟鍵:選項" };
    public static String[] publisherInfo = { "[遊戲開發廠商]", "星光遊戲", "mobile.starlight.example", "[客服資訊]", "客服電話:", "02-12345678", "客服信箱:", "support@starlight.example", "服務時間:", "周一至周五9點半至18", "點" };

    /**
     * The first part ends just before a currency amount and the second starts with its unit, so
     * the amount fits between them.
     */
    public static String[] purchasePromptParts = { "此為付費服務，將傳送一則台幣", "元之付費簡訊。確定購買?" };
}
