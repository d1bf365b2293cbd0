/*
 * Turns a category name received as an English string into the title shown to the user. The single
 * static method matches the exact string against a fixed table of labels and picks the matching
 * string resource id from ResourceIds3. It then resolves that id through the given Context, so the
 * title follows that Context's current language. A name with no entry is still displayed, only
 * untranslated.
 */
package app.category;

import android.content.Context;

/**
 * The class is abstract and has only a static method, so it is used as a holder and `new
 * CategoryTitles()` is a compile error.
 */
public abstract class CategoryTitles {
    /**
     * categoryTitle must not be null, because a Java switch on a null String throws
     * NullPointerException before any case is tried. Matching is exact and case-sensitive, with no
     * trimming, so "cat" or "Cat " fall to the default branch and come back unchanged. The context
     * is only used after a match, so an unknown name returns even with a null Context. Example:
     * "Love" selects categoryLove and returns that resource's text, while "Unknown" returns
     * "Unknown".
     */
    public static String getCategoryTitle(Context context, String categoryTitle) {
        // Every case either assigns this id and breaks or returns, so the compiler accepts its use
        // at the final getString without an initial value.
        int titleResId;
        // A String switch compares hashCode and then equals, so the lookup stays cheap as cases
        // are added. A duplicated label is a compile error, so each spelling can appear in only
        // one case. Adding a category means adding a case here and a matching field in
        // ResourceIds3.
        switch (categoryTitle) {
            // Two labels share one resource: "Cat 2" falls through to the same assignment, so both
            // names display the identical title.
            case "Cat":
            case "Cat 2":
                // ResourceIds3 is referenced by its full package name because the only import in
                // this file is Context.
                titleResId = app.res.ResourceIds3.categoryCat;
                break;
            case "Love":
                titleResId = app.res.ResourceIds3.categoryLove;
                break;
            case "Selfie":
                titleResId = app.res.ResourceIds3.categorySelfie;
                break;
            // "New Year", "Happy New Year" and "New Year's Toast" are separate keys with separate
            // resources. No prefix or substring matching happens, so each spelling must be listed
            // on its own.
            case "New Year":
                titleResId = app.res.ResourceIds3.categoryNewYear;
                break;
            case "Animal":
                titleResId = app.res.ResourceIds3.categoryAnimal;
                break;
            case "Spring":
                titleResId = app.res.ResourceIds3.categorySpring;
                break;
            case "Summer":
                titleResId = app.res.ResourceIds3.categorySummer;
                break;
            case "Autumn":
                titleResId = app.res.ResourceIds3.categoryAutumn;
                break;
            case "Winter":
                titleResId = app.res.ResourceIds3.categoryWinter;
                break;
            case "All":
                titleResId = app.res.ResourceIds3.categoryAll;
                break;
            // "Food" and "Delicious Food" map to different resource fields, so they can carry
            // different translated titles.
            case "Food":
                titleResId = app.res.ResourceIds3.categoryFood;
                break;
            case "Hot":
                titleResId = app.res.ResourceIds3.categoryHot;
                break;
            case "Season":
                titleResId = app.res.ResourceIds3.categorySeason;
                break;
            case "Fashion":
                titleResId = app.res.ResourceIds3.categoryFashion;
                break;
            case "Love Story":
                titleResId = app.res.ResourceIds3.categoryLoveStory;
                break;
            case "Accessories":
                titleResId = app.res.ResourceIds3.categoryAccessories;
                break;
            case "Calendar":
                titleResId = app.res.ResourceIds3.categoryCalendar;
                break;
            case "Christmas Joy":
                titleResId = app.res.ResourceIds3.categoryChristmasJoy;
                break;
            case "Grass and dew":
                titleResId = app.res.ResourceIds3.categoryGrassAndDew;
                break;
            case "True Love":
                titleResId = app.res.ResourceIds3.categoryTrueLove;
                break;
            case "I Love U":
                titleResId = app.res.ResourceIds3.categoryILoveU;
                break;
            case "Marble":
                titleResId = app.res.ResourceIds3.categoryMarble;
                break;
            // Each Halloween variant ("Halloween Candy", "Halloween Funny", "Happy Halloween") has
            // its own case further down. An unlisted variant would be returned untranslated rather
            // than falling back to this one.
            case "Halloween":
                titleResId = app.res.ResourceIds3.categoryHalloween;
                break;
            case "Tattoo":
                titleResId = app.res.ResourceIds3.categoryTattoo;
                break;
            case "Love Diary":
                titleResId = app.res.ResourceIds3.categoryLoveDiary;
                break;
            case "Animation":
                titleResId = app.res.ResourceIds3.categoryAnimation;
                break;
            // "Emoji" and the later "Emoji #2" are distinct keys; the second is matched literally,
            // including the space and the hash sign.
            case "Emoji":
                titleResId = app.res.ResourceIds3.categoryEmoji;
                break;
            case "Flower":
                titleResId = app.res.ResourceIds3.categoryFlower;
                break;
            // Plain "Christmas" is one of several Christmas keys ("Christmas Joy", "Christmas
            // Present", "Christmas Gifts", "Merry Christmas"), each bound to a separate resource
            // field.
            case "Christmas":
                titleResId = app.res.ResourceIds3.categoryChristmas;
                break;
            case "Frame":
                titleResId = app.res.ResourceIds3.categoryFrame;
                break;
            case "Gingerbread":
                titleResId = app.res.ResourceIds3.categoryGingerbread;
                break;
            // The apostrophe here is the plain ASCII character. A name written with a typographic
            // apostrophe would not match and would be returned as is, unlike Mother's Day below,
            // which lists both forms.
            case "Valentine's Day":
                titleResId = app.res.ResourceIds3.categoryValentinesDay;
                break;
            case "Delicious Food":
                titleResId = app.res.ResourceIds3.categoryDeliciousFood;
                break;
            case "Travel":
                titleResId = app.res.ResourceIds3.categoryTravel;
                break;
            case "Thanksgiving":
                titleResId = app.res.ResourceIds3.categoryThanksgiving;
                break;
            case "Beard":
                titleResId = app.res.ResourceIds3.categoryBeard;
                break;
            case "Halloween Candy":
                titleResId = app.res.ResourceIds3.categoryHalloweenCandy;
                break;
            case "Heart":
                titleResId = app.res.ResourceIds3.categoryHeart;
                break;
            case "Fireworks Show":
                titleResId = app.res.ResourceIds3.categoryFireworksShow;
                break;
            case "Halloween Funny":
                titleResId = app.res.ResourceIds3.categoryHalloweenFunny;
                break;
            case "Romantic Doodle":
                titleResId = app.res.ResourceIds3.categoryRomanticDoodle;
                break;
            case "Valentine's Party":
                titleResId = app.res.ResourceIds3.categoryValentinesParty;
                break;
            case "Trick Treat":
                titleResId = app.res.ResourceIds3.categoryTrickTreat;
                break;
            case "Holo":
                titleResId = app.res.ResourceIds3.categoryHolo;
                break;
            case "Winter Holiday":
                titleResId = app.res.ResourceIds3.categoryWinterHoliday;
                break;
            case "Happy New Year":
                titleResId = app.res.ResourceIds3.categoryHappyNewYear;
                break;
            case "Weather":
                titleResId = app.res.ResourceIds3.categoryWeather;
                break;
            case "New Year's Toast":
                titleResId = app.res.ResourceIds3.categoryNewYearsToast;
                break;
            case "Celebration":
                titleResId = app.res.ResourceIds3.categoryCelebration;
                break;
            case "Christmas Present":
                titleResId = app.res.ResourceIds3.categoryChristmasPresent;
                break;
            case "Neon":
                titleResId = app.res.ResourceIds3.categoryNeon;
                break;
            // Two spellings reach one resource: the second label uses a different apostrophe
            // character and a lowercase "day", so both incoming forms display the same translated
            // title.
            case "Mother's Day":
            case "Mother‘s day":
                titleResId = app.res.ResourceIds3.categoryMothersDay;
                break;
            case "Graffiti":
                titleResId = app.res.ResourceIds3.categoryGraffiti;
                break;
            case "Cloth Pattern":
                titleResId = app.res.ResourceIds3.categoryClothPattern;
                break;
            case "Gradient":
                titleResId = app.res.ResourceIds3.categoryGradient;
                break;
            case "Colorful World":
                titleResId = app.res.ResourceIds3.categoryColorfulWorld;
                break;
            case "Raindrop":
                titleResId = app.res.ResourceIds3.categoryRaindrop;
                break;
            case "Normal":
                titleResId = app.res.ResourceIds3.categoryNormal;
                break;
            case "Trending":
                titleResId = app.res.ResourceIds3.categoryTrending;
                break;
            case "Comic Face":
                titleResId = app.res.ResourceIds3.categoryComicFace;
                break;
            case "Geometric Collage":
                titleResId = app.res.ResourceIds3.categoryGeometricCollage;
                break;
            case "Graphics":
                titleResId = app.res.ResourceIds3.categoryGraphics;
                break;
            case "Jewellery Box":
                titleResId = app.res.ResourceIds3.categoryJewelleryBox;
                break;
            case "Women's Day":
                titleResId = app.res.ResourceIds3.categoryWomensDay;
                break;
            // A label starting with a digit is an ordinary string key; its resource field is
            // spelled category3dVision with a lowercase d.
            case "3D Vision":
                titleResId = app.res.ResourceIds3.category3dVision;
                break;
            case "Memphis":
                titleResId = app.res.ResourceIds3.categoryMemphis;
                break;
            case "Japan":
                titleResId = app.res.ResourceIds3.categoryJapan;
                break;
            case "Shining":
                titleResId = app.res.ResourceIds3.categoryShining;
                break;
            case "Animal Family":
                titleResId = app.res.ResourceIds3.categoryAnimalFamily;
                break;
            case "Holi Festival":
                titleResId = app.res.ResourceIds3.categoryHoliFestival;
                break;
            case "Mix":
                titleResId = app.res.ResourceIds3.categoryMix;
                break;
            case "Choker":
                titleResId = app.res.ResourceIds3.categoryChoker;
                break;
            case "Stylish":
                titleResId = app.res.ResourceIds3.categoryStylish;
                break;
            case "Cloud":
                titleResId = app.res.ResourceIds3.categoryCloud;
                break;
            case "My Life":
                titleResId = app.res.ResourceIds3.categoryMyLife;
                break;
            case "Easter":
                titleResId = app.res.ResourceIds3.categoryEaster;
                break;
            case "Paper":
                titleResId = app.res.ResourceIds3.categoryPaper;
                break;
            case "Basic":
                titleResId = app.res.ResourceIds3.categoryBasic;
                break;
            case "Happy Easter":
                titleResId = app.res.ResourceIds3.categoryHappyEaster;
                break;
            // Matched only with the exact text "Emoji #2"; "Emoji 2" or "Emoji#2" would go to the
            // default branch.
            case "Emoji #2":
                titleResId = app.res.ResourceIds3.categoryEmoji2;
                break;
            case "Cartoon":
                titleResId = app.res.ResourceIds3.categoryCartoon;
                break;
            case "Macaroon":
                titleResId = app.res.ResourceIds3.categoryMacaroon;
                break;
            case "Mexico":
                titleResId = app.res.ResourceIds3.categoryMexico;
                break;
            case "Country":
                titleResId = app.res.ResourceIds3.categoryCountry;
                break;
            case "Painting":
                titleResId = app.res.ResourceIds3.categoryPainting;
                break;
            case "Dazzle":
                titleResId = app.res.ResourceIds3.categoryDazzle;
                break;
            case "Polaroid":
                titleResId = app.res.ResourceIds3.categoryPolaroid;
                break;
            case "Christmas Gifts":
                titleResId = app.res.ResourceIds3.categoryChristmasGifts;
                break;
            case "Chests":
                titleResId = app.res.ResourceIds3.categoryChests;
                break;
            case "Story":
                titleResId = app.res.ResourceIds3.categoryStory;
                break;
            case "Happy Halloween":
                titleResId = app.res.ResourceIds3.categoryHappyHalloween;
                break;
            case "Life":
                titleResId = app.res.ResourceIds3.categoryLife;
                break;
            case "Happy Valentine's Day":
                titleResId = app.res.ResourceIds3.categoryHappyValentinesDay;
                break;
            case "Back to School":
                titleResId = app.res.ResourceIds3.categoryBackToSchool;
                break;
            case "Kitten":
                titleResId = app.res.ResourceIds3.categoryKitten;
                break;
            case "Sunny Doll":
                titleResId = app.res.ResourceIds3.categorySunnyDoll;
                break;
            case "Family":
                titleResId = app.res.ResourceIds3.categoryFamily;
                break;
            case "Masquerade Ball":
                titleResId = app.res.ResourceIds3.categoryMasqueradeBall;
                break;
            case "Spring Prelude":
                titleResId = app.res.ResourceIds3.categorySpringPrelude;
                break;
            case "Happy Holi":
                titleResId = app.res.ResourceIds3.categoryHappyHoli;
                break;
            case "Baby":
                titleResId = app.res.ResourceIds3.categoryBaby;
                break;
            case "Colored Lines":
                titleResId = app.res.ResourceIds3.categoryColoredLines;
                break;
            case "Children's Day":
                titleResId = app.res.ResourceIds3.categoryChildrensDay;
                break;
            case "Dream Gold":
                titleResId = app.res.ResourceIds3.categoryDreamGold;
                break;
            case "Merry Christmas":
                titleResId = app.res.ResourceIds3.categoryMerryChristmas;
                break;
            case "Panda":
                titleResId = app.res.ResourceIds3.categoryPanda;
                break;
            case "Texture":
                titleResId = app.res.ResourceIds3.categoryTexture;
                break;
            case "Cute Expression":
                titleResId = app.res.ResourceIds3.categoryCuteExpression;
                break;
            case "Cute":
                titleResId = app.res.ResourceIds3.categoryCute;
                break;
            case "India":
                titleResId = app.res.ResourceIds3.categoryIndia;
                break;
            case "Brazil":
                titleResId = app.res.ResourceIds3.categoryBrazil;
                break;
            case "Festival":
                titleResId = app.res.ResourceIds3.categoryFestival;
                break;
            case "Father's Day":
                titleResId = app.res.ResourceIds3.categoryFathersDay;
                break;
            case "Retro Dots":
                titleResId = app.res.ResourceIds3.categoryRetroDots;
                break;
            case "Fruit":
                titleResId = app.res.ResourceIds3.categoryFruit;
                break;
            case "Happy Day":
                titleResId = app.res.ResourceIds3.categoryHappyDay;
                break;
            case "Simple":
                titleResId = app.res.ResourceIds3.categorySimple;
                break;
            case "Afternoon Tea":
                titleResId = app.res.ResourceIds3.categoryAfternoonTea;
                break;
            case "Wonderful Summer":
                titleResId = app.res.ResourceIds3.categoryWonderfulSummer;
                break;
            case "School":
                titleResId = app.res.ResourceIds3.categorySchool;
                break;
            case "Dreamy":
                titleResId = app.res.ResourceIds3.categoryDreamy;
                break;
            // The ampersand is part of the key, while the field name categoryBearRabbit drops it
            // and the spaces; field names need not mirror the label.
            case "Bear & Rabbit":
                titleResId = app.res.ResourceIds3.categoryBearRabbit;
                break;
            case "Popular":
                titleResId = app.res.ResourceIds3.categoryPopular;
                break;
            case "Flash":
                titleResId = app.res.ResourceIds3.categoryFlash;
                break;
            case "Birthday":
                titleResId = app.res.ResourceIds3.categoryBirthday;
                break;
            case "Hairstyle":
                titleResId = app.res.ResourceIds3.categoryHairstyle;
                break;
            case "Metallic Feel":
                titleResId = app.res.ResourceIds3.categoryMetallicFeel;
                break;
            // Labels such as "Recent", "Popular" and "Trending" are matched exactly like any other
            // category name.
            case "Recent":
                titleResId = app.res.ResourceIds3.categoryRecent;
                break;
            // The key is matched with the spelling "Love Latter" while the resource field is
            // categoryLoveLetter. An incoming "Love Letter" does not match this case and is
            // returned unchanged.
            case "Love Latter":
                titleResId = app.res.ResourceIds3.categoryLoveLetter;
                break;
            case "Confession":
                titleResId = app.res.ResourceIds3.categoryConfession;
                break;
            case "Romance":
                titleResId = app.res.ResourceIds3.categoryRomance;
                break;
            case "Nations":
                titleResId = app.res.ResourceIds3.categoryNations;
                break;
            case "Summer Time":
                titleResId = app.res.ResourceIds3.categorySummerTime;
                break;
            case "Abs":
                titleResId = app.res.ResourceIds3.categoryAbs;
                break;
            case "Film":
                titleResId = app.res.ResourceIds3.categoryFilm;
                break;
            case "Line":
                titleResId = app.res.ResourceIds3.categoryLine;
                break;
            case "Mood":
                titleResId = app.res.ResourceIds3.categoryMood;
                break;
            case "Tags":
                titleResId = app.res.ResourceIds3.categoryTags;
                break;
            case "Other":
                titleResId = app.res.ResourceIds3.categoryOther;
                break;
            case "Color Cartoon":
                titleResId = app.res.ResourceIds3.categoryColorCartoon;
                break;
            case "Animal Print":
                titleResId = app.res.ResourceIds3.categoryAnimalPrint;
                break;
            case "Groovy":
                titleResId = app.res.ResourceIds3.categoryGroovy;
                break;
            // Returning here skips getString, so no resource lookup happens for unmatched names,
            // and the caller gets back the same String reference it passed in.
            default:
                // Unknown categories are shown as they are
                return categoryTitle;
        }
        // The id is resolved against the Context's resources, so the text depends on that
        // Context's configuration, such as its locale. An id missing from the packaged resources
        // makes getString throw Resources.NotFoundException.
        return context.getString(titleResId);
    }
}
